/*
 * Extends ResBase with a nullable list of News items.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.ResBase

class NewsResp: ResBase(){

    val news: List<News>? = null
}
