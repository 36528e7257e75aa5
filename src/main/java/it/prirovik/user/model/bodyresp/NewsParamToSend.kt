/*
 * Gives the base class "get_news"; page defaults to "user-home" and stays mutable.
 */
package it.prirovik.user.model.bodyresp

class NewsParamToSend(var page: String = "user-home")
    : BaseParamToSend("get_news"){



}
