/*
 * Plain holder pairing a logo url string with a Long tstamp.
 */
package it.prirovik.user.model

class LogoUrl(val url: String, val tstamp: Long)
