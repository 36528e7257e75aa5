/*
 * Shows the user's saved favourites as a list and lets them delete one through the server.
 * askForContents reads favourite records from Realm, resolves each to the object it points at, and
 * fills two parallel lists handed to the adapter in onCreate. It then switches between the list
 * and the empty-state text. clickDelete calls the delete endpoint; on success it writes the
 * returned state into Realm inside one transaction, refreshes the top bar and reruns
 * askForContents.
 */
package it.prirovik.user.favourites

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityFavouritesBinding
import it.prirovik.user.favourites.adapter.AdapterFavourites
import it.prirovik.user.favourites.adapter.FavouriteAdapterListner
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.bodyresp.DeleteFavourite
import it.prirovik.user.model.realm.PrirovikFavourite
import it.prirovik.user.utils.BaseNetworkActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.WebActivity

class FavouritesActivity : BaseNetworkActivity(),
    View.OnClickListener,
    FavouriteAdapterListner {

    private lateinit var binding : ActivityFavouritesBinding
    /**
     * Resolved objects shown as rows; typed Any because each lookup is made by the favourite's own
     * f_type.
     */
    val listOfItemsFavourites = mutableListOf<Any>()
    /**
     * Favourite records kept index for index with listOfItemsFavourites; both lists are cleared
     * and refilled in place, since the adapter was built with these instances.
     */
    val listOfFavourites = mutableListOf<PrirovikFavourite>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFavouritesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.recycleFav.layoutManager = LinearLayoutManager(this)
        binding.recycleFav.adapter = AdapterFavourites(listOfItemsFavourites, listOfFavourites, this)
        binding.topLay.homeButton.setOnClickListener(this)

        binding.topLay.helpCard.setOnClickListener(this)

        // Loads the list at creation; onResume below refreshes only the top bar.
        askForContents()

    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen so the top bar shows current user data.
        GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
    }


    override fun askForContents() {
        val results = RealmUtils.getAllFavouritesCopy()
        val realm = Realm.getDefaultInstance()
        listOfFavourites.clear()
        listOfItemsFavourites.clear()
        // Resolve each favourite to the object it refers to
        results.forEach { fav ->
            val obj = fav.f_type_id?.let { idfav ->
                RealmUtils.getCopyObjFromRealm(fav.f_type, idfav, realm!!)
            }
            // A favourite with a null id or no matching object adds nothing to either list, so
            // the two stay aligned row by row.
            obj?.let {
                listOfItemsFavourites.add(it)
                listOfFavourites.add(fav)
            }
        }
        // Every lookup in the loop used this single instance, so it is closed only after the loop
        // ends.
        realm.close()
        if (listOfItemsFavourites.isEmpty()) {
            binding.textNoFav.visibility = View.VISIBLE
            binding.recycleFav.visibility = View.GONE
        } else {
            binding.textNoFav.visibility = View.GONE
            binding.recycleFav.visibility = View.VISIBLE
        }
        binding.recycleFav.adapter?.let {
            it.notifyDataSetChanged()
        }
    }

    override fun clickDelete(item: PrirovikFavourite) {
        // Disposing the previous request means a pending delete's result is dropped when another
        // delete starts.
        subscription?.dispose()
        // f_type_id is non-null for every listed favourite, because askForContents skips null ids;
        // f_type is asserted as well and throws if null.
        subscription = ApiManager.service.deleteFavourite(DeleteFavourite(item.f_type_id!!, item.f_type!!))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({response ->
                if (response.errors.isNullOrEmpty()) {
                    val realm = Realm.getDefaultInstance()
                    // The favourites update and the counter update both happen inside this
                    // transaction, which is committed below.
                    realm.beginTransaction()
                    response.result?.let {
                        SharedPrefUtils.updateFavourites(it, realm!!)
                    }
                    response.result?.updateCounter(this)
                    GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
                    realm.commitTransaction()
                    realm.close()
                    // Rebuilds the rows from Realm after the commit so the deleted favourite
                    // disappears.
                    askForContents()
                } else {
                    // Only the first error is shown, with a generic message if it has none.
                    Toast.makeText(this, response.errors!![0].error_msg ?: getString(R.string.error_on_retrive_data), Toast.LENGTH_LONG).show()
                }
            }, {
                // A network or parsing failure shows the generic message.
                Toast.makeText(this, R.string.error_on_retrive_data, Toast.LENGTH_LONG).show()
            })
    }

    override fun onClick(p0: View?) {
        when(p0?.id) {
            R.id.home_button -> {
                MainActivity.startMainActivity(this)
            }
            R.id.help_card -> {
                WebActivity.startActivityForPage(this, PAGE_NAME)
            }
        }
    }

    override fun imageUpdated() {}

    companion object {
        const val PAGE_NAME= "favourites"
    }
}
