/*
 * Callback through which AdapterGroups reports the group that was tapped.
 */
package it.prirovik.user.groups.adapter

import it.prirovik.user.model.realm.PrirovikGroup

interface ListnerAdapterGroups {
    fun clickGroup(prirovikGroup: PrirovikGroup)
}
