/*
 * Screen for creating or editing a donation and choosing its recipient. onCreate reads the intent
 * extras and prefills the fields, then populateSpinner builds the recipient list from Realm. It
 * keeps listItemsTo in step with the spinner's labels so that a position maps back to a school,
 * institute or group. The create button checks the fields, sends an EditDonationParamToSend
 * through ApiManager on an io thread and handles the reply on the main thread. The Realm instance
 * opened in populateSpinner and the pending subscription are shared across methods and released in
 * onDestroy.
 */
package it.prirovik.user.donations

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityEditDonationBinding
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.bodyresp.EditDonationParamToSend
import it.prirovik.user.model.realm.PrirovikFavourite
import it.prirovik.user.model.realm.PrirovikGroup
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikSchool
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.web.WebActivity

/**
 * As the View.OnClickListener, the activity takes clicks from the home button, help card and
 * create button, and onClick tells them apart by view id.
 */
class EditDonationActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: ActivityEditDonationBinding

    /**
     * Recipient id and type from the intent, or null when absent; to_type is compared against
     * "groups", "is" and "school" when choosing the preselected entry.
     */
    var to_id: Int? = null
    var to_type: String? = null
    /**
     * Id of the donation being edited, or null for a new one; it goes into the request as is.
     */
    var don_id: Int? = null

    /**
     * Request in flight; disposed before a new request starts and in onDestroy.
     */
    private var subscription: Disposable? = null
    /**
     * When true, a successful request also updates the donation counter and opens
     * DonationManageActivity before finishing.
     */
    private var openDonation: Boolean = false
    private lateinit var realm: Realm

    /**
     * Same order as the spinner's labels: spinner position p maps to listItemsTo[p]. Both the
     * selection listener and sendRequest rely on this.
     */
    private val listItemsTo = mutableListOf<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEditDonationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // -1 marks a missing extra and becomes null below; for example, startActivityForNew never
        // sets DON_ID_EXTRA, so don_id is null and the button keeps its default text.
        don_id = this.intent.getIntExtra(DON_ID_EXTRA, -1)
        if (don_id != -1) {
            binding.buttonCreate.text = getString(R.string.save)
        }
        else {
            don_id = null
        }

        to_type = this.intent.getStringExtra(TO_TYPE_EXTRA)

        to_id = this.intent.getIntExtra(TO_ID_EXTRA, -1)
        if (to_id == -1) {
            to_id = null
        }

        openDonation = this.intent.getBooleanExtra(OPEN_DONATION_EXTRA, false)

        binding.nameEditText.setText(this.intent.getStringExtra(NAME_EXTRA))

        binding.descText.setText(this.intent.getStringExtra(DESC_EXTRA))

        // A missing extra or an amount of 0.0 leaves the field empty instead of showing "0.0".
        val amount = this.intent.getDoubleExtra(AMOUNT_EXTRA, 0.0)
        if (amount > 0) {
            binding.amountText.setText("" + amount)
        }

        binding.topLay.homeButton.setOnClickListener(this)
        binding.topLay.helpCard.setOnClickListener(this)
        binding.buttonCreate.setOnClickListener(this)

        // Runs after to_id and to_type are read, because it uses them to pick the preselected
        // entry.
        populateSpinner()
    }

    override fun onResume() {
        super.onResume()
        // The top bar is refilled on every resume, and again in sendRequest after a successful
        // request with openDonation set.
        GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
    }

    /**
     * Builds the list from three sources in this order: the requested recipient when it is not
     * listed otherwise, then favourites of type groups, is or school, then the user's groups.
     * selected keeps the last match, so a later match overrides an earlier one. Example:
     * favourites [school 5, group 3], user groups [group 3, group 8], and to_type "groups" with
     * to_id 8. The entries are school 5, group 3, group 3, group 8, and selected ends at 3.
     */
    private fun populateSpinner() {
        // This instance stays referenced by the selection listener, which queries it after this
        // method returns; onDestroy closes it.
        realm = Realm.getDefaultInstance()
        val tempFavs = realm.where(PrirovikFavourite::class.java).equalTo("f_type", "groups").or()
            .equalTo("f_type", "is").or().equalTo("f_type", "school").findAll()

        // Unmanaged copies, so the loop below works on plain objects rather than the live query
        // result.
        val favs = realm.copyFromRealm(tempFavs)

        var curr = 0
        val spinnerTo = mutableListOf<String>()
        var selected = curr
        val userGroups = RealmUtils.getAllUserGroups(this)
        // the requested recipient is listed first when it is not among the favourites
        if (to_id == null || to_id != -1) {
            // This only applies when the recipient is neither a favourite of the same type nor one
            // of the user's groups listed below, so it is not listed twice. Because curr starts at
            // 0, the prepended entry sits at index 0, and selected is left at 0 to point at it.
            if (to_id != null && realm.where(PrirovikFavourite::class.java).equalTo("f_type", to_type)
                    .equalTo("f_type_id", to_id).findFirst() == null
                    && (to_type != "groups" || userGroups.none { it.g_id == to_id })) {
                // If the lookup returns null or a type outside these three, nothing is added and
                // curr stays 0.
                val item = RealmUtils.getCopyObjFromRealm(to_type, to_id!!, realm)
                if (item != null) {
                    when (item) {
                        is PrirovikSchool -> {
                            listItemsTo.add(item)
                            spinnerTo.add(item.school_name ?: "")
                            curr++
                        }
                        is PrirovikIstitute -> {
                            listItemsTo.add(item)
                            spinnerTo.add(item.is_name ?: "")
                            curr++
                        }
                        is PrirovikGroup -> {
                            listItemsTo.add(item)
                            spinnerTo.add(item.g_name ?: "")
                            curr++
                        }
                    }
                }
            }
        }
        for (fav in favs) {
            // Favourites with no f_type_id, or whose object is not found locally, are skipped.
            val item = if (fav.f_type_id != null) RealmUtils.getCopyObjFromRealm(fav.f_type, fav.f_type_id!!, realm) else null
            if (item == null) {
                continue
            }

            when (item) {
                is PrirovikGroup -> {
                    // An entry with no name is left out of both lists, so labels and objects stay
                    // aligned.
                    val name = item.g_name ?: continue
                    if (to_id == item.g_id && to_type == "groups") {
                        selected = curr
                    }
                    spinnerTo.add(name)
                    listItemsTo.add(item)
                    curr++
                }
                is PrirovikSchool -> {
                    val name = item.school_name ?: continue
                    if (to_id == item.school_id && to_type == "school") {
                        selected = curr
                    }
                    spinnerTo.add(name)
                    listItemsTo.add(item)
                    curr++
                }
                is PrirovikIstitute -> {
                    val name = item.is_name ?: continue
                    if (to_id == item.is_id && to_type == "is") {
                        selected = curr
                    }
                    spinnerTo.add(name)
                    listItemsTo.add(item)
                    curr++
                }
            }
        }
        // User groups are appended after the favourites, so a group that is also a favourite
        // appears twice.
        for (group in userGroups) {
            if (group.g_name == null) {
                continue
            }
            if (to_id == group.g_id && to_type == "groups") {
                selected = curr
            }
            spinnerTo.add(group.g_name!!)
            listItemsTo.add(group)
            curr++
        }

        // The dialog can only close the screen; the code below still runs and sets up an empty
        // adapter.
        if (spinnerTo.size == 0) {
            MaterialDialog.Builder(this)
                .content(R.string.add_fav_don)
                .cancelable(false)
                .positiveText(R.string.ok)
                .onPositive(SingleButtonCallback { _, _ -> finish() })
                .show()
        }


        val aa = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, spinnerTo)
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerTo.adapter = aa
        // When nothing matched, selected is still 0 and the first entry is shown.
        binding.spinnerTo.setSelection(selected)

        binding.spinnerTo.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, p: Int, id: Long) {
                // The position indexes listItemsTo directly, which holds because both lists were
                // appended together.
                val type = RealmUtils.getTypeFromObject(listItemsTo.get(p))
                val idObj = RealmUtils.getIdFromObject(listItemsTo.get(p))
                if (idObj == null) {
                    return
                }
                // The image comes from a cached UrlBinRealm row keyed by the object's url. With no
                // row or no image, the view keeps its previous bitmap.
                val url = RealmUtils.getUrlObjFromRealm(type, idObj, realm)
                val realmUrl = realm.where(UrlBinRealm::class.java).equalTo("url", url).findFirst()
                if (realmUrl != null && realmUrl.image != null) {
                    binding.imageView.setImageBitmap(realmUrl.image!!)
                }
            }

            override fun onNothingSelected(p: AdapterView<*>?) {
            }
        }
    }

    override fun onDestroy() {
        subscription?.dispose()
        // Closes the instance opened in populateSpinner, which onCreate always calls.
        realm.close()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.home_button -> MainActivity.startMainActivity(this)
            R.id.button_create -> sendRequest()
            R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
        }
    }

    private fun sendRequest() {
        // If either helper returns true, nothing is sent.
        if (GenericUtils.checkEmpty(binding.nameEditText)) {
            return
        }
        if (GenericUtils.checkPriceEmpty(binding.amountText)) {
            return
        }
        subscription?.dispose()
        // The recipient is whatever the spinner shows now, which may differ from the to_id extra.
        val toType = RealmUtils.getTypeFromObject(listItemsTo[binding.spinnerTo.selectedItemPosition])
        val toId = RealmUtils.getIdFromObject(listItemsTo[binding.spinnerTo.selectedItemPosition])
        if (toType == null || toId == null) {
            Toast.makeText(this, "invalid object to send", Toast.LENGTH_LONG).show()
            return
        }

        // The amount is parsed from text into a Float and the currency is fixed to "EUR"; the call
        // runs on Schedulers.io and results arrive on the main thread.
        subscription = ApiManager.service.getEditDonation(
            EditDonationParamToSend(
                don_id,
                binding.nameEditText.text.toString(),
                binding.descText.text.toString(),
                binding.amountText.text.toString().toFloat(),
                "EUR",
                toId,
                toType,
                true
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    if (result.errors.orEmpty().isEmpty()) {
                        // Without openDonation, success only sets RESULT_OK and finishes. A caller
                        // that used startActivityForUpdate gets that result under REQUEST_CODE.
                        if (openDonation) {
                            // update donation counter
                            result.result.updateCounter(this)
                            GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
                            val donation = result.result.donation
                            if (donation != null) {
                                DonationManageActivity.startActivity(this, donation)
                            }
                        }
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    else {
                        // Only the first error's message is shown, with a generic text when it is
                        // null; the activity stays open.
                        MaterialDialog.Builder(this)
                            .title(R.string.error)
                            .content(result.errors!![0].error_msg ?: getString(R.string.an_error_occurred))
                            .show()
                    }
                },
                {
                    // A failure of the request itself shows a generic error and leaves the form as
                    // it is, so the user can press the button again.
                    Log.e("EXPENSE", "error on creation")
                    MaterialDialog.Builder(this)
                        .title(R.string.error)
                        .content(R.string.an_error_occurred)
                        .show()
                })
    }

    companion object {
        const val PAGE_NAME = "edit_donation"
        const val OPEN_DONATION_EXTRA = "open_donation_extra"
        const val TO_ID_EXTRA = "to_id_extra"
        const val TO_TYPE_EXTRA = "to_type_extra"
        const val DON_ID_EXTRA = "don_id_extra"
        const val NAME_EXTRA = "name_extra"
        const val DESC_EXTRA = "desc_extra"
        const val AMOUNT_EXTRA = "amount_extra"

        /**
         * Request code used by startActivityForUpdate, under which the caller receives RESULT_OK.
         */
        const val REQUEST_CODE = 457

        /**
         * New donation with no preset recipient; openDonation is true, so success opens
         * DonationManageActivity.
         */
        fun startActivityForNew(context: Context) {
            val intent = Intent(context, EditDonationActivity::class.java)
            intent.putExtra(OPEN_DONATION_EXTRA, true)
            context.startActivity(intent)
        }

        /**
         * Presets the recipient, which populateSpinner selects or prepends; openDonation is left
         * to the caller.
         */
        fun startActivityForNew(context: Context, to_id: Int, to_type: String, openDonation: Boolean) {
            val intent = Intent(context, EditDonationActivity::class.java)
            intent.putExtra(TO_ID_EXTRA, to_id)
            intent.putExtra(TO_TYPE_EXTRA, to_type)
            intent.putExtra(OPEN_DONATION_EXTRA, openDonation)
            context.startActivity(intent)
        }

        /**
         * Takes an Activity because it uses startActivityForResult. The fields are prefilled, and
         * don_id switches the button to the save label.
         */
        fun startActivityForUpdate(context: Activity, name: String, description: String?, amount: Double, don_id: Int, to_id: Int, to_type: String) {
            val intent = Intent(context, EditDonationActivity::class.java)
            intent.putExtra(NAME_EXTRA, name)
            intent.putExtra(DESC_EXTRA, description)
            intent.putExtra(AMOUNT_EXTRA, amount)
            intent.putExtra(DON_ID_EXTRA, don_id)
            intent.putExtra(TO_ID_EXTRA, to_id)
            intent.putExtra(TO_TYPE_EXTRA, to_type)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
