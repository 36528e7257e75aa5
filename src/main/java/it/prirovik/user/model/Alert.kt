/*
 * Holds an alert number and its message; both are nullable and mutable.
 */
package it.prirovik.user.model

class Alert {
    var alert_n: Int? = null
    var alert_msg: String? = null

}
