/*
 * Runs a two-step phone association screen. The user enters a prefix and number, which are sent
 * through ApiManager.service.assocPhoneN; the user then types a code, which is sent back through
 * the same call together with the returned request id. The pending request is held in
 * phoneToAssociate and mirrored in SharedPrefUtils, so reopening the screen returns to the
 * code-entry state. Each network step sets sendAssociation or sendValidation and calls updateView,
 * which chooses between stateViewToAssoc and stateViewToVerify depending on whether a request is
 * pending. When a step succeeds, the local user's phone list in Realm is replaced.
 */
package it.prirovik.user.phone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityPhoneBinding
import it.prirovik.user.databinding.TopBarLayBinding
import it.prirovik.user.main.MainActivity
import it.prirovik.user.model.bodyresp.AssocPhoneNParamToSend
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils
import it.prirovik.user.utils.SharedPrefUtils
import it.prirovik.user.web.WebActivity

import java.util.Calendar

class PhoneActivity : AppCompatActivity(), View.OnClickListener {

    // Pending request stored as "prefix_number_reqId_otp_requestTimeMillis"
    private var phoneToAssociate: String? = null
    /**
     * True while the code-validation request is running; the verify state then shows
     * progressValidate, and the resend and cancel clicks are ignored.
     */
    private var sendValidation = false
    /**
     * True while the number request is running; the entry state then shows progressAssociated and
     * locks the input fields.
     */
    private var sendAssociation = false
    /**
     * Holds the latest network call so it can be disposed when a new number request starts and in
     * onDestroy.
     */
    private var subscription: Disposable? = null
    /**
     * Time of the pending request in milliseconds, taken from the fifth underscore-separated field
     * of phoneToAssociate; 0 or less means no countdown.
     */
    private var requestTime: Long = 0L
    /**
     * Only one timer is kept; both view states cancel it before anything else, so an old timer
     * cannot keep writing to countdownText.
     */
    private var countDown: CountDownTimer? = null

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.home_button -> {
                SharedPrefUtils.setLastActivityOpen(this, null)
                MainActivity.startMainActivity(this)
            }

            R.id.button_validate -> {
                // Returns early when the code field is empty.
                if (GenericUtils.checkEmpty(binding.verificationEdit)) return
                // Fields are prefix, number, request id, expected code start and request time. For
                // example, "+39_333111_42_123_5000" splits into five parts.
                val verificationArray: List<String> = phoneToAssociate!!.split("_")

                // The typed code must begin with the fourth field, which is stored from the
                // response's otp_3. In the example, "123456" passes and "456" is rejected locally
                // without any network call.
                if (!binding.verificationEdit.text.toString().startsWith(verificationArray[3])) {
                    binding.verificationEdit.error = getString(R.string.wrong_verification_code)
                    return
                }

                sendValidation = true
                updateView()

                // The prefix and number are joined back into one string, the request id is sent as
                // an Int, and the whole typed code is sent.
                subscription = ApiManager.service.assocPhoneN(
                    AssocPhoneNParamToSend(
                        "${verificationArray[0]}${verificationArray[1]}",
                        verificationArray[2].toInt(),
                        binding.verificationEdit.text.toString()
                    )
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        sendValidation = false
                        // Treated as success when errors is null or empty.
                        if (it.errors?.isEmpty() != false) {
                            it.result?.user?.u_phonenumbers?.let { listOfPhones ->
                                val myUser = RealmUtils.getMyUser(this@PhoneActivity)
                                myUser?.let { myUserUn ->
                                    myUserUn.u_phonenumbers?.clear()
                                    myUserUn.u_phonenumbers?.addAll(listOfPhones)
                                    val realm = Realm.getDefaultInstance()

                                    realm.beginTransaction()
                                    realm.insertOrUpdate(myUserUn)
                                    realm.commitTransaction()
                                    realm.close()
                                }
                            }
                            // Clears the pending request in both memory and prefs, so a later
                            // reopen starts in the entry state.
                            phoneToAssociate = null
                            SharedPrefUtils.setPhoneToAssoc(this@PhoneActivity, null)
                            binding.phoneEdit.setText(null)
                            updateView()

                            // The positive button closes the screen. The negative button only
                            // dismisses the dialog, which leaves the empty entry state ready for
                            // another number.
                            MaterialDialog.Builder(this@PhoneActivity)
                                .content(R.string.number_assoc_with_success)
                                .positiveText(R.string.exit).onPositive { _, _ ->
                                    finish()
                                }.negativeText(R.string.associate_another_number)
                                .show()
                        } else {
                            updateView()

                            MaterialDialog.Builder(this@PhoneActivity)
                                .title(R.string.an_error_occurred)
                                .content(
                                    it.errors?.get(0)?.error_msg
                                        ?: getString(R.string.generic_error)
                                )
                                .show()
                        }
                    }, {
                        sendValidation = false
                        updateView()

                        MaterialDialog.Builder(this@PhoneActivity)
                            .title(R.string.an_error_occurred)
                            .content(getString(R.string.generic_error))
                            .show()
                    })
            }

            R.id.sms_text, R.id.send_sms_again_image -> {
                // Resends are ignored until MILLISECOND_TIMER has passed since the last request.
                if (waitTimer()) return
                if (!sendValidation)
                    MaterialDialog.Builder(this@PhoneActivity).content(R.string.send_sms_again)
                        .onPositive { _, _ ->
                            phoneToAssociate = null
                            sendRequestToNumber(
                                "${binding.phonePrefix.text}${binding.phoneEdit.text}"
                            )
                        }.positiveText(R.string.yes).negativeText(R.string.no).show()
            }

            R.id.cancel_text, R.id.cancel_image -> {
                // Cancelling is blocked while a validation is in flight.
                if (!sendValidation)
                    MaterialDialog.Builder(this@PhoneActivity).content(R.string.sure_to_delete_request)
                        .positiveText(R.string.yes).onPositive { _, _ ->
                            phoneToAssociate = null
                            SharedPrefUtils.setPhoneToAssoc(this@PhoneActivity, null)
                            updateView()
                        }.negativeText(R.string.no).show()
            }

            R.id.button_assoc -> {
                // Acts only in the entry state; when a request is pending, the click does nothing.
                if (phoneToAssociate == null) {
                    if (GenericUtils.checkEmpty(binding.phonePrefix)) return
                    if (GenericUtils.checkEmpty(binding.phoneEdit)) return
                    val myUser = RealmUtils.getMyUser(this)

                    val phoneNumberTyped =
                        "${binding.phonePrefix.text}${binding.phoneEdit.text}"

                    // Duplicate check: the joined prefix and number must match an up_phonen value
                    // exactly. For example, "+39"+"333111" matches only "+39333111".
                    myUser?.u_phonenumbers?.let {
                        for (pN in it) {
                            if (pN.up_phonen == phoneNumberTyped) {
                                Toast.makeText(
                                    this@PhoneActivity,
                                    R.string.you_have_already_associate_it,
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                                return
                            }
                        }
                    }

                    MaterialDialog.Builder(this@PhoneActivity)
                        .title(R.string.the_number_is_correct)
                        .content(String.format(getString(R.string.number_to_assoc_is),
                            "${binding.phonePrefix.text}${binding.phoneEdit.text}"))
                        .positiveText(R.string.continue_)
                        .onPositive { _, _ ->
                            sendRequestToNumber(phoneNumberTyped)
                        }.negativeText(R.string.edit)
                        .show()
                }
            }

            R.id.help_card -> {
                WebActivity.startActivityForPage(this, PAGE_NAME)
            }
        }
    }

    /**
     * Reads the request time from the stored string. The result is true while fewer than 30000 ms
     * have passed: a request at 100000 with now at 112000 gives 12000, so this returns true.
     */
    private fun waitTimer(): Boolean {
        requestTime = phoneToAssociate!!.split("_")[4].toLong()

        return requestTime > 0 && Calendar.getInstance().timeInMillis - requestTime < MILLISECOND_TIMER
    }

    /**
     * The value stored afterwards takes the prefix and number from the input fields when the
     * response arrives, not from numberToSend.
     */
    private fun sendRequestToNumber(numberToSend: String) {
        sendAssociation = true
        updateView()
        // Disposes any earlier call first, so a stale response cannot overwrite the new pending
        // request.
        subscription?.let { if (!it.isDisposed) it.dispose() }
        subscription = ApiManager.service.assocPhoneN(AssocPhoneNParamToSend(numberToSend))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                sendAssociation = false
                if (it.errors?.isEmpty() != false) {
                    it.result?.user?.u_phonenumbers?.let { listOfPhones ->
                        val myUser = RealmUtils.getMyUser(this@PhoneActivity)
                        myUser?.let { myUserUn ->
                            myUserUn.u_phonenumbers?.clear()
                            myUserUn.u_phonenumbers?.addAll(listOfPhones)
                            val realm = Realm.getDefaultInstance()
                            realm.beginTransaction()
                            realm.insertOrUpdate(myUserUn)
                            realm.commitTransaction()
                            realm.close()
                        }
                    }
                    // Builds the five-field string that the validate, resend and verify-view code
                    // split on "_". For example, prefix "+39", number "333111", req_id 42, otp_3
                    // "123" and time 5000 give "+39_333111_42_123_5000".
                    phoneToAssociate =
                        String.format(
                            "%s_%s_%d_%s_%s",
                            binding.phonePrefix.text,
                            binding.phoneEdit.text,
                            it.result?.req_id,
                            it.result?.otp_3,
                            Calendar.getInstance().timeInMillis.toString()
                        )
                    SharedPrefUtils.setPhoneToAssoc(this@PhoneActivity, phoneToAssociate)
                    updateView()
                } else {
                    updateView()

                    MaterialDialog.Builder(this@PhoneActivity)
                        .title(R.string.an_error_occurred)
                        .content(
                            it.errors?.get(0)?.error_msg
                                ?: getString(R.string.generic_error)
                        )
                        .show()
                }
            }, {
                sendAssociation = false
                updateView()

                MaterialDialog.Builder(this@PhoneActivity)
                    .title(R.string.an_error_occurred)
                    .content(getString(R.string.generic_error))
                    .show()
            })
    }


    override fun onDestroy() {
        // Disposing stops callbacks from touching views or showing dialogs after the activity is
        // gone.
        subscription?.let { if (!it.isDisposed) it.dispose() }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Clears the last-open marker so this screen is not recorded as the one to return to.
        SharedPrefUtils.setLastActivityOpen(this, null)
        super.onBackPressed()
    }

    private lateinit var binding: ActivityPhoneBinding
    private lateinit var topBarBinding: TopBarLayBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhoneBinding.inflate(layoutInflater)
        // The top bar is bound from the included layout, so its home button and help card share
        // this click listener.
        topBarBinding = TopBarLayBinding.bind(binding.topLay.root)
        setContentView(binding.root)

        topBarBinding.homeButton.setOnClickListener(this)
        binding.cancelText.setOnClickListener(this)
        binding.cancelImage.setOnClickListener(this)
        topBarBinding.helpCard.setOnClickListener(this)
        binding.smsText.setOnClickListener(this)
        binding.sendSmsAgainImage.setOnClickListener(this)
        binding.buttonValidate.setOnClickListener(this)
        // Restores a pending request saved by an earlier session before the first updateView.
        phoneToAssociate = SharedPrefUtils.getPhoneToAssoc(this)
        // Records this screen as the last one open; the home button and back press clear the
        // record.
        SharedPrefUtils.setLastActivityOpen(this, PhoneActivity::class.java.name)
        updateView()
    }

    private fun updateView() {
        if (phoneToAssociate == null) {
            stateViewToAssoc()
        } else {
            stateViewToVerify()
        }

        // The association button gets its listener here rather than in onCreate, so it is wired
        // only after the first updateView.
        binding.buttonAssoc.setOnClickListener(this)
    }

    private fun stateViewToVerify() {
        countDown?.cancel()
        val verificationArray: List<String> = phoneToAssociate!!.split("_")
        binding.phonePrefix.setText(verificationArray.getOrNull(0))
        binding.phoneEdit.setText(verificationArray.getOrNull(1))
        // The countdown runs only for the time that remains. With elapsed at 12000, the timer runs
        // for 18000 ms and ticks every second.
        requestTime = verificationArray[4].toLong()
        if (requestTime > 0) {
            val elapsed = Calendar.getInstance().timeInMillis - requestTime
            if (elapsed < MILLISECOND_TIMER) {
                countDown = object :
                    CountDownTimer(MILLISECOND_TIMER - elapsed, THOUSAND_MILLI) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division floors the seconds, so 17500 ms left shows "00:17". The
                        // fixed "00:" works because the wait never exceeds 30 seconds.
                        binding.countdownText.text =
                            String.format("00:%02d", millisUntilFinished / THOUSAND_MILLI)
                    }

                    override fun onFinish() {
                        binding.countdownText.text = "00:00"
                    }
                }
                countDown?.start()
            } else binding.countdownText.text = "00:00"
        } else binding.countdownText.text = "00:00"
        // In the verify state the number can't be edited; the only ways out are cancel or resend.
        binding.phoneEdit.isEnabled = false
        binding.phonePrefix.isEnabled = false
        binding.buttonAssoc.isEnabled = false
        binding.progressAssociated.visibility = View.GONE
        binding.assText.visibility = View.VISIBLE
        binding.verificationEdit.visibility = View.VISIBLE
        binding.cancelText.visibility = View.VISIBLE
        binding.cancelImage.visibility = View.VISIBLE
        binding.sendSmsAgainImage.visibility = View.VISIBLE
        binding.smsText.visibility = View.VISIBLE
        binding.countdownText.visibility = View.VISIBLE
        if (sendValidation) {
            binding.progressValidate.visibility = View.VISIBLE
            binding.buttonValidate.visibility = View.GONE
            binding.verificationEdit.isEnabled = false
        } else {
            binding.progressValidate.visibility = View.GONE
            binding.buttonValidate.visibility = View.VISIBLE
            binding.verificationEdit.isEnabled = true
        }
    }

    private fun stateViewToAssoc() {
        countDown?.cancel()
        // The button stays enabled, but while a request runs it is hidden behind the progress bar
        // instead.
        binding.buttonAssoc.isEnabled = true
        if (sendAssociation) {
            binding.buttonAssoc.visibility = View.GONE
            binding.progressAssociated.visibility = View.VISIBLE
            binding.phoneEdit.isEnabled = false
            binding.phonePrefix.isEnabled = false
        } else {
            binding.phoneEdit.isEnabled = true
            binding.phonePrefix.isEnabled = true
            binding.buttonAssoc.visibility = View.VISIBLE
            binding.progressAssociated.visibility = View.GONE
        }
        // Hides every control of the verification step, including both validate widgets.
        binding.assText.visibility = View.GONE
        binding.verificationEdit.visibility = View.GONE
        binding.cancelText.visibility = View.GONE
        binding.cancelImage.visibility = View.GONE
        binding.sendSmsAgainImage.visibility = View.GONE
        binding.smsText.visibility = View.GONE
        binding.countdownText.visibility = View.GONE
        binding.buttonValidate.visibility = View.GONE
        binding.progressValidate.visibility = View.GONE
    }

    companion object {
        /**
         * Length of the wait between resends and of the countdown, in milliseconds; it is compared
         * against Long time differences.
         */
        private const val MILLISECOND_TIMER = 30000
        private const val THOUSAND_MILLI = 1000L
        private const val PAGE_NAME = "phone_ass"

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, PhoneActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // The top bar is filled again on every resume, not only on creation.
        GenericUtils.fillTopBar(
            this, topBarBinding.prirovikText, topBarBinding.nameUser, topBarBinding.userImage
        )
    }
}
