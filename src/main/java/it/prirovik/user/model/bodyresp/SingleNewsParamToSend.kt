/*
 * Request parameters for one news item by news_id, passing the string "get_news" to
 * BaseParamToSend.
 */
package it.prirovik.user.model.bodyresp

class SingleNewsParamToSend(val news_id: Int) : BaseParamToSend("get_news")
