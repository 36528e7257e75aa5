/*
 * Holds one news item's texts, colors, date, images, link and style; every field starts null, so
 * display code must tolerate any missing value.
 */
package it.prirovik.user.model.bodyresp

import it.prirovik.user.model.realm.LogoRealm

import java.util.Date

class News {

    val news_title: String? = null
    val news_title_color: String? = null
    val news_subtitle: String? = null
    val news_subtitle_color: String? = null
    val news_date: Date? = null
    val news_img: LogoRealm? = null
    val news_background_img: LogoRealm? = null
    val news_background_img_scale: String? = null
    val news_background_color: String? = null
    val news_link: String? = null
    val news_style: String? = null
}
