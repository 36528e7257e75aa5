/*
 * Pairs an optional label with an optional icon, both defaulting to null.
 */
package it.prirovik.user.main

import android.graphics.drawable.Drawable

class PopupItem(val item: String? = null, val icon: Drawable? = null)
