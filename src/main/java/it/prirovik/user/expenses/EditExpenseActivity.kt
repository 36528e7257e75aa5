/*
 * Lets the user create a new expense or edit an existing one by choosing an affiliate and one of
 * its products, then sends it to the server. onCreate reads the intent extras and fills the
 * affiliate spinner from affiliate favourites in Realm. Each affiliate choice rebuilds the product
 * spinner through updateAdapterProducts. sendRequest validates the form and posts it on an io
 * thread, handling the reply on the main thread. The Realm opened in onCreate is shared with the
 * spinner listener and is closed, together with the pending request, in onDestroy.
 */
package it.prirovik.user.expenses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import it.prirovik.user.AppController
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityEditExpenseBinding
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.bodyresp.EditExpenseParamToSend
import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikFavourite
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.web.WebActivity

class EditExpenseActivity : AppCompatActivity(), View.OnClickListener {

	/**
	 * Lowest amount the user may enter; sendRequest rejects anything below it. It defaults to 0.0,
	 * so new expenses have no floor from this field.
	 */
	private var expDon: Double = 0.0
	/**
	 * Stays null for a new expense, because onCreate turns the -1 default into null; it is sent as
	 * the expense id in the request.
	 */
	var expId: Int? = null
	private var openExpense = false

	private lateinit var binding: ActivityEditExpenseBinding

	private var subscription: Disposable? = null
	private lateinit var realm: Realm
	/**
	 * Parallel to the affiliate spinner, offset by one: entry i is shown at spinner position i +
	 * 1, because position 0 holds the placeholder text.
	 */
	private val listOfAffiliates = mutableListOf<PrirovikAffiliate>()

	/**
	 * Product to preselect in the product spinner; -1 when no product extra was given.
	 */
	private var expProdcId: Int = -1

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding = ActivityEditExpenseBinding.inflate(layoutInflater)
		setContentView(binding.root)

		expId = intent.getIntExtra(EXP_ID, -1)
		expProdcId = intent.getIntExtra(EXP_PRODC_ID, -1)
		val expName = intent.getStringExtra(EXP_NAME)
		binding.nameEditText.setText(expName)
		val expDesc = intent.getStringExtra(EXP_DESC)
		binding.descText.setText(expDesc)
		expDon = intent.getDoubleExtra(EXP_DON, 0.0)
		val expAmount = intent.getDoubleExtra(EXP_AMOUNT, 0.0)
		// Zero or a missing amount leaves the field empty instead of showing "0.0".
		if (expAmount > 0) {
			binding.amountText.setText("$expAmount")
		}
		val affId = intent.getIntExtra(AFF_ID, -1)
		if (expId != -1) {
			binding.buttonCreate.text = getString(R.string.save)
		} else {
			expId = null
		}

		openExpense = intent.getBooleanExtra(OPEN_EXPENSE, false)

		binding.buttonCreate.setOnClickListener(this)
		binding.topLay.homeButton.setOnClickListener(this)
		binding.topLay.helpCard.setOnClickListener(this)

		// Also read by the spinner's listener; onDestroy closes it.
		realm = Realm.getDefaultInstance()
		val results = realm.where(PrirovikFavourite::class.java)
			.equalTo("f_type", "aff")
			.findAll()
		val list = realm.copyFromRealm(results)

		val stringList = mutableListOf<String>()
		stringList.add(getString(R.string.select_an_affiliate))
		var selection = 0
		// The affiliate from the intent is added separately only when it is not already a
		// favourite, so it never appears twice. It takes spinner position 1, which is why
		// selection is bumped to 1.
		val targetAff =
			if (affId != -1 && realm.where(PrirovikFavourite::class.java)
					.equalTo("f_type", "aff").equalTo("f_type_id", affId).findFirst() == null
			) {
				RealmUtils.getAff(affId)
			} else {
				null
			}
		if (targetAff != null) {
			listOfAffiliates.add(targetAff)
			stringList.add(targetAff.aff_name ?: "")
			selection++
		}
		// Counts only the favourites actually added, so count + 1 is the spinner position of the
		// next entry.
		var count = 0
		list.forEach { favourites ->
			val favObj = favourites.f_type_id?.let { typeId ->
				RealmUtils.getCopyObjFromRealm(
					favourites.f_type,
					typeId,
					realm
				)
			}
			// Skips favourites that do not resolve to an affiliate, have no name, or are not of
			// type "u" unless the scholastic app group is active.
			if (favObj !is PrirovikAffiliate) return@forEach
			if (favObj.aff_name == null) return@forEach
			if (favObj.aff_type != "u" && !AppController.isAppGroupScholasticAndActive()) return@forEach
			if (affId == favObj.aff_id) {
				// position 0 of the spinner is the placeholder entry
				selection = count + 1
			}
			stringList.add(favObj.aff_name!!)
			listOfAffiliates.add(favObj)
			count++
		}

		// Only the placeholder is left, so there is no usable affiliate. The dialog cannot be
		// cancelled and closes the activity.
		if (1 == stringList.size) {
			MaterialDialog.Builder(this)
				.content(R.string.add_fav)
				.cancelable(false)
				.positiveText(R.string.ok)
				.onPositive { _, _ ->
					finish()
				}
				.show()
		}
		val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, stringList)
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
		binding.spinnerAffiliation.adapter = adapter
		// The selection is set before the listener is attached, so the product spinner is filled
		// by the explicit call after the listener instead.
		binding.spinnerAffiliation.setSelection(selection)

		binding.spinnerAffiliation.onItemSelectedListener =
			object : AdapterView.OnItemSelectedListener {
				override fun onItemSelected(
					parent: AdapterView<*>?,
					view: View?,
					pos: Int,
					id: Long
				) {
					if (pos > 0) {
						// Example: spinner position 3 maps to listOfAffiliates[2].
						val affiliate = listOfAffiliates[pos - 1]
						if (TextUtils.isEmpty(affiliate.aff_instr)) {
							binding.textInstructions.visibility = View.GONE
						} else {
							binding.textInstructions.visibility = View.VISIBLE
							binding.textInstructions.text = affiliate.aff_instr
						}
						// The image is looked up in cached binaries by its url. When nothing is
						// cached, the view is still made visible and keeps whatever bitmap it
						// already had.
						val url = RealmUtils.getUrlObjFromRealm("aff", affiliate.aff_id, realm)
						val image =
							realm.where(UrlBinRealm::class.java).equalTo("url", url).findFirst()
						if (image != null) {
							binding.imageView.setImageBitmap(image.image)
						}
						binding.imageView.visibility = View.VISIBLE
					} else {
						binding.textInstructions.visibility = View.GONE
						binding.imageView.visibility = View.INVISIBLE
					}
					updateAdapterProducts()
				}

				override fun onNothingSelected(parent: AdapterView<*>?) {}
			}
		updateAdapterProducts()
	}

	private fun updateAdapterProducts() {
		// With the placeholder selected, the product spinner is emptied. getOrNull(-1) on the next
		// line then returns null and the method stops.
		if (binding.spinnerAffiliation.selectedItemPosition == 0) {
			val simpleAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listOf<String>())
			simpleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
			binding.spinnerProd.adapter = simpleAdapter
		}
		val affiliate = listOfAffiliates.getOrNull(binding.spinnerAffiliation.selectedItemPosition - 1) ?: return
		val listCategories = mutableListOf<String>()
		var index = 0
		var selection = 0
		if(affiliate.aff_prodc != null) {
			for (aProduct in affiliate.aff_prodc!!) {
				listCategories.add(aProduct.prodc_name ?: "")
				// If no product matches expProdcId, the first product stays selected.
				if (aProduct.prodc_id == expProdcId) {
					selection = index
				}
				index++
			}
		}

		val adapter2 = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listCategories)
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		binding.spinnerProd.adapter = adapter2
		binding.spinnerProd.setSelection(selection)
	}

	override fun onClick(p0: View?) {
		when (p0?.id) {
			R.id.button_create -> sendRequest()
			R.id.home_button -> MainActivity.startMainActivity(this)
			R.id.help_card -> WebActivity.startActivityForPage(this, PAGE_NAME)
		}
	}

	override fun onResume() {
		super.onResume()
		// Refreshes the top bar each time the screen returns to the foreground.
		GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
	}

	override fun onDestroy() {
		// Disposing first stops a late reply from touching the activity after Realm is closed and
		// the activity is gone.
		subscription?.dispose()
		realm.close()
		super.onDestroy()
	}

	/**
	 * Checks run in order: name, price, affiliate, donation floor, affiliate minimum, product. The
	 * first failure shows its error and stops before any request is sent.
	 */
	private fun sendRequest() {
		if (GenericUtils.checkEmpty(binding.nameEditText)) {
			return
		}
		if (GenericUtils.checkPriceEmpty(binding.amountText)) {
			return
		}
		if (binding.spinnerAffiliation.selectedItemPosition == 0) {
			Toast.makeText(this, R.string.select_an_affiliate, Toast.LENGTH_LONG).show()
			return
		}

		val amount = binding.amountText.text.toString().toFloat()
		// Example: with expDon 10.0, an entered 5 is rejected with the "below" error.
		if (amount.toDouble() < expDon) {
			binding.amountText.error =
				getString(R.string.expense_value_below)
			binding.amountText.requestFocus()
			return
		}
		val targetAffiliate = listOfAffiliates[binding.spinnerAffiliation.selectedItemPosition - 1]
		// The affiliate's own minimum applies only when it is set.
		if(targetAffiliate.aff_exp_min != null && amount < targetAffiliate.aff_exp_min!!) {
			binding.amountText.error =
				String.format(getString(R.string.expense_value_too_low), targetAffiliate.aff_exp_min)
			binding.amountText.requestFocus()
			return
		}

		// The product list was built in aff_prodc order, so the spinner position indexes aff_prodc
		// directly. getOrNull yields null when the affiliate has no products.
		val product = targetAffiliate.aff_prodc?.getOrNull(binding.spinnerProd.selectedItemPosition)
		val productId = product?.prodc_id
		if (productId == null) {
			MaterialDialog.Builder(this)
				.content(R.string.select_a_product)
				.show()
			return
		}
		// Any earlier request still in flight is dropped, so only the latest reply is handled.
		subscription?.dispose()
		val observable = ApiManager.service.getEditExpense(EditExpenseParamToSend(
			expId,
			binding.nameEditText.text.toString(),
			binding.descText.text.toString(),
			amount,
			"EUR",
			targetAffiliate.aff_id,
			productId,
			true)
		).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
		subscription = observable.subscribe({
				result ->
			if (result.errors.isNullOrEmpty()) {
				result.result.updateCounter(this)
				GenericUtils.fillTopBar(this, binding.topLay.prirovikText, binding.topLay.nameUser, binding.topLay.userImage)
				setResult(RESULT_OK)
				// Opens the saved expense only if the caller asked for it and the reply contains
				// one. The activity finishes either way.
				if (openExpense) {
					val expense = result.result.expense
					if (expense != null) {
						ExpenseManageActivity.startActivity(this, expense)
					}
				}
				finish()
			} else {
				// Only the first reported error is shown, with a generic message when it has no
				// text.
				MaterialDialog.Builder(this)
					.title(R.string.error)
					.content(result.errors!![0].error_msg ?: getString(R.string.an_error_occurred))
					.show()
			}
		}, { error ->
			Log.e("EXPENSE", "error on creation")
			MaterialDialog.Builder(this)
				.title(R.string.error)
				.content(R.string.an_error_occurred)
				.show()
		}
		)
	}

	companion object {
		const val EXP_ID = "exp_id"
		private const val EXP_NAME = "exp_name"
		private const val EXP_PRODC_ID = "exp_prodc_id"
		private const val EXP_DESC = "exp_desc"
		private const val EXP_AMOUNT = "exp_amount"
		private const val EXP_DON = "exp_don"
		private const val AFF_ID = "aff_id"
		const val REQUEST_CODE = 135
		private const val OPEN_EXPENSE = "open_expense"
		private const val PAGE_NAME = "edit_expense"

		/**
		 * Starts the form for a new expense without asking for a result. AFF_ID is omitted for -1,
		 * and onCreate reads that as "no preset affiliate".
		 */
		fun startActivityForNew(context: Context, affId: Int = -1, openExpense: Boolean = false) {
			val intent = Intent(context, EditExpenseActivity::class.java)
			if (affId != -1) {
				intent.putExtra(AFF_ID, affId)
			}
			intent.putExtra(OPEN_EXPENSE, openExpense)
			context.startActivity(intent)
		}

		/**
		 * Starts the form for an existing expense and waits for a result under REQUEST_CODE. The
		 * caller receives RESULT_OK after a successful save.
		 */
		fun startActivityEditExpense(context: Activity, expId: Int, expName: String, expDesc: String?, expAmount: Double?, donatValue: Double, affId: Int, expProdcId: Int?) {
			val intent = Intent(context, EditExpenseActivity::class.java)
			intent.putExtra(EXP_ID, expId)
			intent.putExtra(EXP_NAME, expName)
			intent.putExtra(EXP_DESC, expDesc)
			intent.putExtra(EXP_AMOUNT, expAmount)
			intent.putExtra(EXP_PRODC_ID, expProdcId)
			intent.putExtra(EXP_DON, donatValue)
			intent.putExtra(AFF_ID, affId)
			context.startActivityForResult(intent, REQUEST_CODE)
		}
	}

}
