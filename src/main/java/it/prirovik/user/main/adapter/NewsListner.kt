/*
 * Callback the news adapter invokes with the tapped News item.
 */
package it.prirovik.user.main.adapter

import it.prirovik.user.model.bodyresp.News

interface NewsListner
{
	
	fun clickNews(news: News)
}
