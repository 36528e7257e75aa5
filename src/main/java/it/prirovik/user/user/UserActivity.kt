/*
 * Shows the signed-in user's profile, built from the user record in Realm: name, optional fiscal
 * code, profile photo and a list of linked phone numbers. Clicks open the home screen, the
 * phone-linking screen, a help page or a picture upload. Deleting a number asks for confirmation,
 * then `deleteAction` calls the API and writes the server's phone list back into Realm. `onResume`
 * reloads the list. After a successful upload, `updateImages` downloads the pending images into
 * Realm and then redraws the photo.
 */
package it.prirovik.user.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityUserBinding
import it.prirovik.user.databinding.TopBarLayBinding
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.EntityRespLogo
import it.prirovik.user.model.bodyresp.AssocPhoneNParamToSend
import it.prirovik.user.model.realm.PhoneNumRealm
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.phone.PhoneActivity
import it.prirovik.user.photo.PictureActivity
import it.prirovik.user.user.adapter.AdapterPhoneNumbers
import it.prirovik.user.user.adapter.clickPhoneInterface
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.web.WebActivity

import okhttp3.ResponseBody.Companion.toResponseBody

class UserActivity : AppCompatActivity(), View.OnClickListener, clickPhoneInterface {

    private var dialog: MaterialDialog? = null
    /**
     * Holds the delete request; any earlier request is disposed before a new one replaces it.
     */
    private var subscription: Disposable? = null
    /**
     * Holds the image download stream; it is disposed in `onDestroy` so callbacks do not reach a
     * destroyed activity.
     */
    private var subscriptionImage: Disposable? = null
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.home_button -> MainActivity.startMainActivity(this)
            R.id.button_assoc -> PhoneActivity.startActivity(this)
            R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
            // The photo and the camera icon both start the upload under `REQUEST_UPDATE_PIC`, so
            // the result comes back through `onActivityResult`.
            R.id.image_user, R.id.camera_image -> PictureActivity.uploadImageWithResult(
                this,
                "user_pic",
                REQUEST_UPDATE_PIC,
                800,
                800,
                50
            )
        }

    }


    companion object {

        //it's the name to show in the WebActivity when the user select te button for the help on this page
        const val PAGE_NAME = "user_profile"


        /**
         * `onActivityResult` compares against this code, so only results from the picture upload
         * trigger an image refresh.
         */
        private const val REQUEST_UPDATE_PIC = 123


        fun startActivity(context: Context) {
            val intent = Intent(context, UserActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityUserBinding

    private lateinit var topBarBinding: TopBarLayBinding

    /**
     * The adapter is given this same list object, so `updateListOfNumber` changes it in place and
     * never reassigns it; otherwise the adapter would keep showing the old list.
     */
    val listPhone: MutableList<PhoneNumRealm> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserBinding.inflate(layoutInflater)
        // Binds the top bar included in the layout so its buttons and fields can be filled in
        // `onResume`.
        topBarBinding = TopBarLayBinding.bind(binding.topLay.root)
        setContentView(binding.root)

        topBarBinding.homeButton.setOnClickListener(this)
        topBarBinding.helpCard.setOnClickListener(this)

        val myUser = RealmUtils.getMyUser(this)

        // Missing fields become empty strings, so a user with neither name nor surname shows a
        // single space.
        binding.completeNameUser.text =
            String.format("%s %s", myUser?.u_name ?: "", myUser?.u_surname ?: "")

        // The add-photo icon stays unless the user has a picture URL, in which case the drawable
        // cached in Realm for that URL replaces it.
        var image: Drawable? =
            AppCompatResources.getDrawable(this, R.drawable.ic_add_a_photo)// if u_pic is null

        if (myUser?.u_pic?.url != null) {
            myUser.u_pic?.url?.let {
                image = RealmUtils.getDrawableFromRealm(this, it)
            }
        }
        binding.imageUser.setImageDrawable(image)
        binding.imageUser.setOnClickListener(this)
        binding.cameraImage.setOnClickListener(this)

        // The fiscal code label and its value are shown or hidden together, depending only on
        // whether `u_cf` is non-null.
        if (myUser?.u_cf != null) {
            binding.fiscalCodeTextUser.visibility = View.VISIBLE
            binding.fiscalCodeUser.visibility = View.VISIBLE
            binding.fiscalCodeTextUser.text = myUser.u_cf
        } else {
            binding.fiscalCodeTextUser.visibility = View.GONE
            binding.fiscalCodeUser.visibility = View.GONE
        }
        binding.recycleAssocNumbers.layoutManager = LinearLayoutManager(this)
        // Passing `this` as `clickPhoneInterface` lets the adapter call back into `deleteItem`.
        binding.recycleAssocNumbers.adapter = AdapterPhoneNumbers(listPhone, this)
        binding.buttonAssoc.setOnClickListener(this)


    }

    /**
     * Reads the user from Realm again on each call, so changes saved elsewhere appear; a missing
     * user or phone list leaves the list empty.
     */
    private fun updateListOfNumber() {
        val myuser = RealmUtils.getMyUser(this)
        listPhone.clear()
        listPhone.addAll(myuser?.u_phonenumbers?.toList() ?: emptyList())
        binding.recycleAssocNumbers.adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        GenericUtils.fillTopBar(
            this,
            topBarBinding.prirovikText,
            topBarBinding.nameUser,
            topBarBinding.userImage
        )

        // Running this on every resume picks up numbers linked in `PhoneActivity` after returning
        // here.
        updateListOfNumber()

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled upload, or any other request code, leaves the current image as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_UPDATE_PIC) {
            updateImages()
        }
    }

    override fun deleteItem(phoneNumRealm: PhoneNumRealm) {
        MaterialDialog.Builder(this)
            .content(
                String.format(
                    getString(R.string.are_you_sure_to_delete_number),
                    phoneNumRealm.up_phonen
                )
            )
            .positiveText(R.string.yes)
            .negativeText(R.string.no)
            .onPositive { _, _ ->
                val up_phonen = phoneNumRealm.up_phonen
                // A number stored as null cannot be sent, so confirming does nothing in that case.
                if (up_phonen != null) {
                    deleteAction(up_phonen)
                }
            }
            .show()

    }

    private fun deleteAction(phone: String) {
        // This progress dialog cannot be cancelled and stays open until the success or error
        // callback dismisses it.
        dialog = MaterialDialog.Builder(this)
            .progress(true, 0)
            .cancelable(false)
            .content(R.string.request_in_progress)
            .show()
        subscription?.dispose()
        subscription = ApiManager.service.assocPhoneN(
            AssocPhoneNParamToSend(
                phone_n = phone,
                status = "delete"
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                dialog?.dismiss()
                // A null `errors` counts as no errors, so both null and `[]` take the success
                // path.
                if ((resp.errors ?: emptyList()).isEmpty()) {
                    // errors is null or empty, no error
                    // update user numbers list
                    resp.result?.user?.u_phonenumbers?.let { listPN ->
                        val myUser = RealmUtils.getMyUser(this)

                        // The user's phone list is replaced with the server's list and saved with
                        // `insertOrUpdate` inside a transaction. If `result`, `user` or
                        // `u_phonenumbers` is null, nothing changes locally, although the progress
                        // dialog is already closed.
                        myUser?.apply {
                            u_phonenumbers?.clear()
                            u_phonenumbers?.addAll(listPN)
                            val realm = Realm.getDefaultInstance()
                            realm.beginTransaction()
                            realm.insertOrUpdate(myUser)
                            realm.commitTransaction()
                            realm.close()
                        }
                        updateListOfNumber()
                    }

                } else {
                    // Only the first error's message is shown; the generic text is used when that
                    // message is null.
                    MaterialDialog.Builder(this)
                        .title(R.string.an_error_occurred)
                        .content(resp.errors?.get(0)?.error_msg ?: getString(R.string.generic_error))
                        .show()
                }
            }) {
                // Network or parsing failures end up here, so the progress dialog must also be
                // dismissed on this path.
                dialog?.dismiss()
                MaterialDialog.Builder(this)
                    .title(R.string.an_error_occurred)
                    .content(getString(R.string.generic_error))
                    .show()
            }
    }


    override fun onDestroy() {
        subscriptionImage?.dispose()
        super.onDestroy()
    }

    fun updateImages() {
        // Each entry from `imageLogoToDownloads` is fetched separately. `onExceptionResumeNext`
        // replaces a failed download with an empty body, so one failure does not end the stream,
        // and `zip` pairs each URL with its response.
        subscriptionImage = Observable.fromIterable(RealmUtils.imageLogoToDownloads())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap { logoUrl ->
                return@flatMap Observable.zip(
                    Observable.just(logoUrl),
                    ApiManager.service.getImage(logoUrl.url).onExceptionResumeNext(
                        Observable.just(
                            "".toResponseBody()
                        )
                    ),
                    BiFunction { t1, t2 -> EntityRespLogo(t1, t2) }
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ rl ->
                val byteArray = rl.response.bytes()
                // Each response is handled in its own Realm transaction; `use` closes the Realm
                // instance even if the transaction throws.
                val logoUrl = rl.logoUrl
                Realm.getDefaultInstance().use { it.executeTransaction { realm ->
                    // save only a non-empty response
                    if (byteArray.isEmpty()) {
                        // if response is empty delete the value from realm
                        realm.where(UrlBinRealm::class.java)
                            .equalTo("url", logoUrl.url).findFirst()
                            ?.deleteFromRealm()
                    } else {
                        // response is ok, save the new value in realm
                        UrlBinRealm.saveImage(
                            realm,
                            byteArray,
                            logoUrl.url,
                            logoUrl.tstamp
                        )

                    }
                } }
            }, {
                // After an error the completion block does not run, so the profile image is not
                // refreshed.
                it.printStackTrace()
            }) {
                // Runs once all downloads have been stored and rebuilds the photo the same way
                // `onCreate` does, so a newly saved image appears.
                var image: Drawable? =
                    AppCompatResources.getDrawable(this, R.drawable.ic_add_a_photo)// if u_pic is null
                val myUser = RealmUtils.getMyUser(this)
                if (myUser?.u_pic?.url != null) {
                    myUser.u_pic?.url?.let {
                        image = RealmUtils.getDrawableFromRealm(this, it)
                    }
                }
                binding.imageUser.setImageDrawable(image)
            }

    }
}
