/*
 * Turns an action string into navigation: manageAction parses it as a URI and chooses what to do
 * from its authority, reading any ids from query parameters. Most branches start one screen,
 * either through that screen's own startActivity helper or with a plain Intent, while others start
 * a QR scan or a share chooser. An empty action or an unknown authority does nothing.
 */
package it.prirovik.user.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.google.zxing.integration.android.IntentIntegrator

import it.prirovik.user.AppController
import it.prirovik.user.affiliate.AffiliateActivity
import it.prirovik.user.donacods.ListPrirovikActivity
import it.prirovik.user.donacods.SinglePrirovikActivity
import it.prirovik.user.donations.DonationManageActivity
import it.prirovik.user.donations.DonationsActivity
import it.prirovik.user.expenses.ExpenseManageActivity
import it.prirovik.user.expenses.ExpensesActivity
import it.prirovik.user.istitute.IstituteActivity
import it.prirovik.user.main.MainActivity
import it.prirovik.user.main.MainUserActivity
import it.prirovik.user.map.MapActivity
import it.prirovik.user.merchant.MerchantActivity
import it.prirovik.user.online_merch.MerchOnlineActivity
import it.prirovik.user.online_merch.OnlineMerchantsActivity
import it.prirovik.user.school.SchoolActivity
import it.prirovik.user.user.UserActivity
import it.prirovik.user.web.NewsWebActivity
import it.prirovik.user.web.WebActivity

class ActionUtils {
    companion object {

        fun manageAction(activity: Activity, action: String?) {
            // TextUtils.isEmpty is true for null as well as an empty string, which is what lets
            // the cast to String on the next line hold.
            if (TextUtils.isEmpty(action)) return

            val uri = Uri.parse(action as String)
            when (uri.authority) {
                "show_user_profile" -> {
                    UserActivity.startActivity(activity)
                }


                "show_map" -> {
                    val mapActivity = Intent(activity, MapActivity::class.java)
                    activity.startActivity(mapActivity)
                }

                "scan_qr" -> {
                    // The scan starts only when AppController.isAppUser() is true.
                    // IntentIntegrator launches the ZXing scanner, and its result returns to this
                    // activity's onActivityResult.
                    if (AppController.isAppUser()) {
                        val integrator = IntentIntegrator(activity)
                        integrator.initiateScan()
                    }
                }

                "show_institute" -> {
                    // A missing is_id skips the branch. A non-numeric one makes toInt throw, and
                    // the catch ignores it, so nothing opens. The other id branches wrapped in try
                    // follow the same pattern.
                    uri.getQueryParameter("is_id")?.let {
                        try {
                            IstituteActivity.startActivity(activity, it.toInt())
                        } catch (ex: Exception) {
                        }
                    }
                }

                "show_merchants_online" -> {
                    val merchOlnActivity = Intent(activity, OnlineMerchantsActivity::class.java)
                    activity.startActivity(merchOlnActivity)
                }

                "show_affiliate" -> {

                    uri.getQueryParameter("aff_id")?.let {
                        try {
                            AffiliateActivity.startActivity(activity, it.toInt())
                        } catch (ex: Exception) {
                        }
                    }

                }

                "show_merchant", "merch_detail" -> {
                    uri.getQueryParameter("merch_id")?.let {
                        try {
                            MerchantActivity.startActivity(activity, it.toInt())
                        } catch (ex: Exception) {
                        }
                    }

                }

                "show_donacods" -> {
                    val prirovikListIntent = Intent(activity, ListPrirovikActivity::class.java)
                    activity.startActivity(prirovikListIntent)
                }

                "show_donations" -> {
                    val donationsIntent = Intent(activity, DonationsActivity::class.java)
                    activity.startActivity(donationsIntent)
                }

                "show_merchant_online", "mercho_detail" -> {
                    uri.getQueryParameter("mercho_id")?.let {
                        try {
                            MerchOnlineActivity.startActivity(activity, it.toInt())
                        } catch (ex: Exception) {
                        }
                    }

                }

                "show_donation" -> {
                    uri.getQueryParameter("donation_id")?.let {
                        try {
                            DonationManageActivity.startActivity(activity, it.toInt())
                        } catch (ex: Exception) {
                        }
                    }
                }

                "show_expenses" -> {
                    val expensesIntent = Intent(activity, ExpensesActivity::class.java)
                    activity.startActivity(expensesIntent)
                }

                "show_expense" -> {
                    uri.getQueryParameter("expense_id")?.let {
                        ExpenseManageActivity.startActivity(activity, it.toInt())
                    }
                }

                "show_school" -> {
                    uri.getQueryParameter("school_id")?.let {
                        try {
                            SchoolActivity.startActivity(activity, it.toInt())
                        } catch (ex: Exception) {
                        }
                    }
                }

                "open_link" -> {


                    // The url value reaches WebActivity already percent-decoded by
                    // getQueryParameter.
                    uri.getQueryParameter("url")?.let {
                        WebActivity.startActivity(activity, it)
                    }

                }

                "show_prirovik_story" -> {
                    // The story id travels in the don_id parameter.
                    uri.getQueryParameter("don_id")?.let {
                        try {
                            SinglePrirovikActivity.startActivity(activity, it.toInt())
                        } catch (ex: Exception) {
                        }
                    }
                }

                "show_works" -> {
                    // show_works starts MainUserActivity with a plain Intent.
                    val worksActivity = Intent(activity, MainUserActivity::class.java)
                    activity.startActivity(worksActivity)
                }

                "open_news" -> {
                    // Opens the news screen for the numeric news_id, and nothing happens when the
                    // parameter is absent.
                    uri.getQueryParameter("news_id")?.let {

                        NewsWebActivity.startActivity(activity, it.toInt())

                    }
                }

                "show_home" -> {
                    MainActivity.startMainActivity(activity)
                }

                "share" -> {
                    // Without share_text no chooser appears. Otherwise the text goes out as a
                    // text/plain ACTION_SEND through a chooser with an empty title.
                    uri.getQueryParameter("share_text")?.let {
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        sendIntent.putExtra(Intent.EXTRA_TEXT, it)
                        sendIntent.type = "text/plain"
                        activity.startActivity(Intent.createChooser(sendIntent, ""))
                    }
                }
            }

        }
    }

}
