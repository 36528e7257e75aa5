/*
 * Holds one news entry: its title, subtitle, body, colours, images, style, link and date as
 * nullable strings, plus an integer id. Every setter is private, so outside code can only read
 * these values, and each starts as null.
 */
package it.prirovik.user.model.bodyresp

class SingleNews {

    var new_img: String? = null
        private set
    var news_background_color: String? = null
        private set
    var news_background_img: String? = null
        private set
    var news_body: String? = null
        private set
    var news_date: String? = null
        private set
    var news_id: Int? = null
        private set
    var news_link: String? = null
        private set
    var news_style: String? = null
        private set
    var news_subtitle: String? = null
        private set
    var news_subtitle_color: String? = null
        private set
    var news_title: String? = null
        private set
    var news_title_color: String? = null
        private set
}
