/*
 * Shows the user's groups from the local Realm store in a list, and lets the user open a group,
 * create one, or join one by typing a code. onCreate connects the list view to groupList, and each
 * onResume refreshes the top bar and reloads the list through askForContents. Joining sends the
 * code through ApiManager on an IO thread and handles the reply on the main thread. On success the
 * returned groups are saved to Realm and the list is reloaded; otherwise an error or a retry
 * dialog is shown.
 */
package it.prirovik.user.groups

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.prirovik.user.AppController
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityGroupsBinding
import it.prirovik.user.groups.adapter.AdapterGroups
import it.prirovik.user.groups.adapter.ListnerAdapterGroups
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.bodyresp.AssocGroupParamToSend
import it.prirovik.user.model.realm.PrirovikGroup
import it.prirovik.user.utils.BaseNetworkActivity
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.web.WebActivity

class GroupsActivity : BaseNetworkActivity(), View.OnClickListener, ListnerAdapterGroups {

	private lateinit var binding: ActivityGroupsBinding

	/**
	 * AdapterGroups holds this same instance, so askForContents changes its contents in place and
	 * then notifies the adapter.
	 */
	val groupList: MutableList<PrirovikGroup> = mutableListOf()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
        binding = ActivityGroupsBinding.inflate(layoutInflater)
        setContentView(binding.root)
		binding.recycleFav.layoutManager = LinearLayoutManager(this)
		binding.recycleFav.adapter = AdapterGroups(
			groupList, this
		)

		binding.topLay.helpCard.setOnClickListener(this)
		binding.topLay.homeButton.setOnClickListener(this)
		// Only app users get a working create-group button; for everyone else it is removed from
		// the layout.
		if (AppController.isAppUser())
			binding.buttonGroup.setOnClickListener(this)
		else
			binding.buttonGroup.visibility = View.GONE
		binding.buttonInviteGroup.setOnClickListener(this)
	}

	override fun onResume() {
		super.onResume()
		GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser,
			binding.topLay.userImage)
		askForContents()
	}

	override fun onClick(view: View?) {
		when (view?.id) {
			R.id.home_button -> MainActivity.startMainActivity(this)
			R.id.button_group -> EditGroupActivity.startActivityForNew(this)
			R.id.button_invite_group -> {
				// The entered code must have at least 8 characters, and -1 sets no upper limit.
				MaterialDialog.Builder(this)
					.title(R.string.accept_invite)
					.content(R.string.write_group_code)
					.inputType(InputType.TYPE_CLASS_TEXT)
					.inputRangeRes(8, -1, R.color.colorAccent)
					.input(null, null) { dialog, input ->
						assocGroup(input)
					}
					.positiveText(R.string.accept)
					.show()
			}
			R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
		}
	}

	private fun assocGroup(code: CharSequence) {
		createLoadingDialog(getString(R.string.sending_in_progress))
		// Any request still running on the shared subscription is disposed first, so a late reply
		// from an earlier join cannot act after this one.
		if (subscription != null && !subscription!!.isDisposed)
			subscription!!.dispose()
		subscription = ApiManager.service
			.assocGroup(AssocGroupParamToSend(code.toString()))
			.subscribeOn(
				Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({ response ->
				dialog?.dismiss()
				// A null errors list counts as empty, so the success path runs when errors is null
				// or has no entries.
				if ((response.errors ?: emptyList()).isEmpty()) {
					response.result?.updateCounter(this)
					GenericUtils.fillTopBar(
						this,
						binding.topLay.prirovikText,
						binding.topLay.nameUser,
						binding.topLay.userImage
					)

					response.result?.run {
						groups?.run {
							// Null entries are dropped before saving, and the list is reloaded
							// only when the result contains groups.
							RealmUtils.addGroups(this.filterNotNull())
							askForContents()
						}

					}
				} else {
					// Only the first error's message is shown; a generic text is used when that
					// message is null.
					MaterialDialog.Builder(this)
						.title(R.string.error)
						.content(response.errors!![0].error_msg
							?: getString(R.string.an_error_occurred))
						.show()
				}

			}, { e ->
				dialog?.dismiss()
				// Ask the user whether to retry the association
				dialog = MaterialDialog.Builder(this)
					.content(R.string.error_on_get_contents)
					.positiveText(R.string.yes)
					.negativeText(R.string.no)
					.onPositive { _, action ->
						assocGroup(code)
					}
					.cancelable(false)
					.build()
				// The dialog cannot be cancelled. Choosing yes calls assocGroup again with the
				// same code, so the user can retry until the request succeeds or they choose no.
				dialog?.show()
			})
	}

	override fun askForContents() {
		// The list is read from the local store, not from the server.
		val g_list = RealmUtils.getAllUserGroups(this)
		groupList.clear()
		groupList.addAll(g_list)
		binding.recycleFav.adapter?.notifyDataSetChanged()
	}

	override fun imageUpdated() {

	}

	override fun clickGroup(prirovikGroup: PrirovikGroup) {
		GroupManageActivity.startActivity(this, prirovikGroup.g_id)
	}

	companion object {
		const val PAGE_NAME: String = "groups"
	}
}
