/*
 * Callback an adapter row uses to hand its tapped merchant to the screen.
 */
package it.prirovik.user.online_merch.adapter

import it.prirovik.user.model.realm.PrirovikMerchantOnlineStore

interface ListnerMerchAdapter {
    fun clickMerchO(merchO: PrirovikMerchantOnlineStore)
}
