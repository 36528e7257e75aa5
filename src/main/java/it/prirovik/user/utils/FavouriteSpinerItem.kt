/*
 * A spinner entry holding only a name, which defaults to empty.
 */
package it.prirovik.user.utils

class FavouriteSpinerItem(val name: String = "")
