/*
 * Callback that receives the position of a clicked popup entry.
 */
package it.prirovik.user.main

interface PopupItemInterface {
    fun clickPos(pos: Int)
}
