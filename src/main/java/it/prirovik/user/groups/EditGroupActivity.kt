/*
 * Creates a new group or edits an existing one from a form screen. The companion launchers pack
 * the current values into intent extras, and onCreate reads them back into the fields and a
 * two-entry type spinner. Pressing create checks the form and sends one request through ApiManager
 * on an io thread. The reply is handled on the main thread: on success the top bar is refreshed,
 * the returned group is stored with RealmUtils, RESULT_OK is set and the screen closes; on failure
 * an error dialog is shown. A subscription shared in the companion stops a second request from
 * starting while one is still running.
 */
package it.prirovik.user.groups

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityEditGroupBinding
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.bodyresp.EditGroupParamToSend
import it.prirovik.user.utils.BaseNetworkActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.web.WebActivity
import java.util.ArrayList

class EditGroupActivity : BaseNetworkActivity(), View.OnClickListener {

    var groupId: Int? = null // null when creating a new group
    private lateinit var binding: ActivityEditGroupBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // -1 is the default when GROUP_ID is absent, as with startActivityForNew; it is turned
        // back into null so the request body carries no id for a new group.
        groupId = intent.getIntExtra(GROUP_ID, -1)
        if (groupId == -1) groupId = null

        binding.nameEditText.setText(intent.getStringExtra(GROUP_NAME))
        binding.descText.setText(intent.getStringExtra(GROUP_DESC))
        binding.fiscalCodeText.setText(intent.getStringExtra(GROUP_FISCAL_CODE))
        binding.buttonCreate.setOnClickListener(this)
        binding.topLay.homeButton.setOnClickListener(this)
        binding.topLay.helpCard.setOnClickListener(this)
        val type = intent.getStringExtra(GROUP_TYPE)
        // Any type other than "scholastic", null included, selects index 0, the family entry; this
        // index must match the order of spinnerList below.
        val selection = if (type == "scholastic") 1 else 0
        val spinnerList = ArrayList<String>()
        spinnerList.add(getString(R.string.family))
        spinnerList.add(getString(R.string.scholastic))
        val arrayAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item, spinnerList
        )
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerType.adapter = arrayAdapter
        binding.spinnerType.setSelection(selection)
        // The default is true, so the type stays editable unless the launcher passed false.
        if (!intent.getBooleanExtra(
                GROUP_EDIT_TYPE,
                true
            )
        ) binding.spinnerType.isEnabled = false
    }

    override fun onResume() {
        super.onResume()

        //load data
        GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_create -> createGroup()
            R.id.home_button -> MainActivity.startMainActivity(this)
            R.id.help_card -> {
                WebActivity.startActivityForPage(this, PAGE_NAME)
            }
        }
    }

    // this only to implement basenetworkactivity
    override fun imageUpdated() {}
    override fun askForContents() {}

    private fun createGroup() {
        // Returns early in three cases: the name is empty, an earlier request is not yet disposed,
        // or a fiscal code was typed and fails checkCFEmpty. An empty fiscal code skips that
        // check, so the field is optional.
        if (GenericUtils.checkEmpty(binding.nameEditText)) return
        if (subscription != null && !subscription!!.isDisposed) return
        if (!TextUtils.isEmpty(binding.fiscalCodeText.text) && GenericUtils.checkCFEmpty(binding.fiscalCodeText)
        ) return


        createLoadingDialog(getString(R.string.request_in_progress))

        // Spinner position 0 becomes "family" and any other position becomes "scholastic", the
        // reverse of the mapping in onCreate.
        val call = ApiManager.service.getEditGroup(
            EditGroupParamToSend(
                groupId, binding.nameEditText.text.toString(),
                binding.descText.text.toString(), if (binding.spinnerType.selectedItemPosition == 0) "family" else "scholastic", binding.fiscalCodeText.text.toString()
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        subscription = (call.subscribe({ body ->
                dialog?.dismiss()
                // A null errors list is treated the same as an empty one, so it counts as success.
                if ((body.errors ?: emptyList()).isEmpty()) {
                    body.getResult()?.updateCounter(this)
                    GenericUtils.fillTopBar(
                        this,
                        binding.topLay.prirovikText,
                        binding.topLay.nameUser,
                        binding.topLay.userImage
                    )
                    body.getResult()?.group?.let {
                        // Only a newly created group (groupId null) gets g_count set to 1 before
                        // it is saved locally; edited groups keep the value the server returned.
                        if (groupId == null) it.g_count = 1
                        RealmUtils.addGroup(it)
                    }
                    setResult(RESULT_OK)
                    finish()

                } else {
                    // Only the first error's message is shown, with a generic text when that
                    // message is null.
                    MaterialDialog.Builder(this)
                        .title(R.string.error)
                        .content(body.errors!![0].error_msg ?: getString(R.string.an_error_occurred))
                        .show()
                }
            }
            ) { t ->
                dialog?.dismiss()
                Log.e("GROUP", "error on creation")
                MaterialDialog.Builder(this)
                    .title(R.string.error)
                    .content(R.string.an_error_occurred)
                    .show()
            })
    }

    /*
	  event driven:
	  -result code ok when the group is saved
	 */
    companion object {
        const val PAGE_NAME = "edit_group"
        /**
         * It lives in the companion, so it outlives a single activity instance; createGroup reads
         * it to refuse a new request while the previous one is still active.
         */
        private var subscription: Disposable? = null

        const val REQUEST_CODE = 379

        private const val GROUP_ID = "group_id"
        private const val GROUP_NAME = "group_name"
        private const val GROUP_DESC = "group_desc"
        private const val GROUP_FISCAL_CODE = "group_fiscal_code"
        private const val GROUP_TYPE = "group_type"
        private const val GROUP_EDIT_TYPE = "group_edit_type"

        /**
         * No extras are set, so onCreate sees a new group with empty fields, the family type and
         * an editable spinner; startActivity is used, so no result comes back.
         */
        fun startActivityForNew(context: Context) {
            val intent = Intent(context, EditGroupActivity::class.java)
            context.startActivity(intent)
        }

        fun startActivityEditGroup(
            context: Activity,
            groupId: Int,
            groupName: String?,
            groupDesc: String?,
            groupFiscalCode: String?,
            groupType: String?,
            canEditType: Boolean
        ) {
            val intent = Intent(context, EditGroupActivity::class.java)
            intent.putExtra(GROUP_ID, groupId)
            intent.putExtra(GROUP_NAME, groupName)
            intent.putExtra(GROUP_DESC, groupDesc)
            intent.putExtra(GROUP_FISCAL_CODE, groupFiscalCode)
            intent.putExtra(GROUP_TYPE, groupType)
            intent.putExtra(GROUP_EDIT_TYPE, canEditType)
            // The caller receives REQUEST_CODE with RESULT_OK only after a save succeeds.
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
