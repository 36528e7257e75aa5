/*
 * Receives CategoriesAdapter's child-select, parent check-box and expand/collapse taps along with
 * the row position.
 */
package it.prirovik.user.map.adapter

import it.prirovik.user.map.CatWithChilds
import it.prirovik.user.model.realm.PrirovikCat

interface ListnerCat {
    fun clickSelectCat(item: PrirovikCat, pos: Int)
    fun clickOpenCloseFather(item: CatWithChilds, pos: Int)
    fun clickOpenClose(item: CatWithChilds, pos: Int)
}
