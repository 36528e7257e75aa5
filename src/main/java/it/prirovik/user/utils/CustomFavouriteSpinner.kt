/*
 * An ArrayAdapter of FavouriteSpinerItem for a spinner. The drop-down rows come from the base
 * ArrayAdapter with the given resource, since getDropDownView only delegates to it.
 */
package it.prirovik.user.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

class CustomFavouriteSpinner(
    context: Context,
    resource: Int,
    objects: List<FavouriteSpinerItem>
) : ArrayAdapter<FavouriteSpinerItem>(context, resource, objects) {

    private var mContext: Context? = null
    private var items: List<FavouriteSpinerItem>? = null
    private var mInflater: LayoutInflater? = null
    private var mResource: Int = 0

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return super.getDropDownView(position, convertView, parent)
    }

}
