/*
 * Callback through which the favourites adapter reports a delete tap.
 */
package it.prirovik.user.favourites.adapter

import it.prirovik.user.model.realm.PrirovikFavourite

interface FavouriteAdapterListner {
    fun clickDelete(item: PrirovikFavourite)
}
