/*
 * Holds text_search and gives the base class the label "app_search".
 */
package it.prirovik.user.model.bodyresp

class SearchParamToSend(val text_search: String) : BaseParamToSend("app_search") {

}
