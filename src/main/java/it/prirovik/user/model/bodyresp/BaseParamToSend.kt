/*
 * Common request body that every shown subclass extends; its property names are the JSON keys, and
 * subclasses add their own fields beside them.
 */
package it.prirovik.user.model.bodyresp

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

open class BaseParamToSend(
        /**
         * Json Key names.
         */
        var action: String?,
        var g_id: Int?,
        var lang: String?,
        var debug: Boolean,
        var request_test: Boolean,
        var request_id: Int?,
        var request_tzone: String?,
        var request_timestamp_mill: Long?,
        var phone_config: PhoneConfig = PhoneConfig(),
        val edition: String = "user") {

    /**
     * Fills device data at construction: lang is a display name such as "English", the zone an ID
     * like "Europe/Rome", and the timestamp the current epoch milliseconds.
     */
    constructor(action: String?, g_id: Int? = null) : this(action = action, g_id = g_id, lang = Locale.getDefault().displayLanguage, debug = false, request_test = false, request_id = null, request_tzone = TimeZone.getDefault().id,
            request_timestamp_mill = Calendar.getInstance().timeInMillis)
}
