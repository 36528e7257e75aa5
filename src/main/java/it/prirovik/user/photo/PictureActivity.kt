/*
 * Lets a caller pick one image from the device, re-encode it as JPEG with optional scaling and
 * quality, and upload it as the picture of the current user or of a group, returning RESULT_OK to
 * the caller on success. Callers start it through the companion helpers, which put the type, size,
 * quality and group id into intent extras that uploadPhoto reads back. Control runs from onCreate
 * through the permission result, if one was requested, then the system chooser, then
 * onActivityResult into uploadPhoto, which picks updateImageUser or updateImageGroup by type. A
 * successful reply is stored in Realm before the activity finishes, and failures open dialogs
 * whose retry re-runs uploadPhoto on the same URI.
 */
package it.prirovik.user.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.prirovik.user.R
import it.prirovik.user.api.ApiManager
import it.prirovik.user.databinding.ActivityPictureBinding
import it.prirovik.user.model.ErrorResp
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.io.InputStream

class PictureActivity : AppCompatActivity() {

    companion object {
        const val SELECT_PICTURE: Int = 10009
        const val TYPE_TO_SEND = "type_to_send"
        const val MY_PERMISSIONS_REQUEST_READ_WRITE_STORAGE = 157
        /**
         * These keys are private, so only the companion helpers can set the sizing, quality and
         * group extras.
         */
        private const val PIC_WIDTH = "pic_width"
        private const val PIC_HEIGHT = "pic_height"
        private const val PIC_COMPRESS = "pic_compress"
        private const val GROUP_ID = "group_id"

        /**
         * Passes 0 for height and width, so resizePng keeps the decoded size, and quality 100.
         */
        fun uploadImageWithResult(activity: Activity, type: String, requestCode: Int) {
            uploadImageWithResult(activity, type, requestCode, 0, 0, 100)
        }

        /**
         * The order is picHeight then picWidth, and each goes under its own key, so swapping the
         * arguments swaps the target box. The caller's requestCode comes back with RESULT_OK after
         * a successful upload.
         */
        fun uploadImageWithResult(activity: Activity, type: String, requestCode: Int, picHeight: Int, picWidth: Int, picCompress: Int) {
            val intent = Intent(activity, PictureActivity::class.java)
            intent.putExtra(TYPE_TO_SEND, type)
            intent.putExtra(PIC_WIDTH, picWidth)
            intent.putExtra(PIC_HEIGHT, picHeight)
            intent.putExtra(PIC_COMPRESS, picCompress)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Puts the same extras as uploadImageWithResult plus GROUP_ID, which updateImageGroup
         * sends as the group id. If GROUP_ID is missing, the id read back is 0.
         */
        fun uploadImageGroupWithResult(activity: Activity, type: String, requestCode: Int, picHeight: Int, picWidth: Int, picCompress: Int, groupId: Int) {
            val intent = Intent(activity, PictureActivity::class.java)
            intent.putExtra(TYPE_TO_SEND, type)
            intent.putExtra(PIC_WIDTH, picWidth)
            intent.putExtra(PIC_HEIGHT, picHeight)
            intent.putExtra(PIC_COMPRESS, picCompress)
            intent.putExtra(GROUP_ID, groupId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Read once in onCreate. uploadPhoto dereferences it with !!, so the activity must be started
     * with TYPE_TO_SEND.
     */
    private var type: String? = null
    private var dialog: MaterialDialog? = null
    /**
     * Holds at most one running upload. The update methods dispose it before replacing it, and
     * onDestroy disposes it.
     */
    private var subscription: Disposable? = null
    private lateinit var binding: ActivityPictureBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPictureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        type = intent?.getStringExtra(TYPE_TO_SEND)

        // The request runs only when both checks fail. If either permission is already granted,
        // the picker opens at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST_READ_WRITE_STORAGE)
        } else {
            pickPhoto()
        }
    }

    /**
     * Both entries must be granted to continue. An empty result from a cancelled request, or any
     * denial, shows a toast and closes the activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_READ_WRITE_STORAGE -> // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    pickPhoto()
                } else {
                    Toast.makeText(this, getString(R.string.you_cant_take_photo), Toast.LENGTH_LONG).show()
                    finish()
                }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }

    }

    /**
     * Uses the system chooser over ACTION_GET_CONTENT, limited to image types. The answer arrives
     * in onActivityResult under SELECT_PICTURE.
     */
    private fun pickPhoto() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, getString(android.R.string.selectAll)), SELECT_PICTURE)
    }


    /**
     * Neither requestCode nor resultCode is checked: any result carrying a URI starts the upload.
     * A cancelled pick, which carries no data, closes the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val contentURI = data?.data
        if (contentURI != null) {
            uploadPhoto(contentURI)
        } else {
            finish()
        }
    }

    /**
     * This is also the retry entry point, so each retry reopens the URI and encodes the image
     * again. A missing PIC_COMPRESS extra reads as quality 0 here, while the helpers always put
     * one.
     */
    private fun uploadPhoto(contentURI: Uri) {
        binding.groupUpload.visibility = View.VISIBLE
        val data = this.contentResolver.openInputStream(contentURI)
        val height = intent.getIntExtra(PIC_HEIGHT, 0)
        val width = intent.getIntExtra(PIC_WIDTH, 0)
        val compress = intent.getIntExtra(PIC_COMPRESS, 0)

        // use closes the content stream once decoding and encoding are done, whether or not they
        // throw.
        val dataResized = data!!.use { resizePng(it, height, width, compress) }
        val requestFile: RequestBody = dataResized.toRequestBody("image/*".toMediaTypeOrNull(), 0, dataResized.size)
        val typeToSend = type!!.toRequestBody("text/plain".toMediaTypeOrNull())

        // Only these two type values send a request. Any other type leaves the upload group shown
        // and makes no call.
        if (type == "user_pic") {
            updateImageUser(contentURI, typeToSend, requestFile)
        } else if (type == "group_pic") {
            updateImageGroup(contentURI, typeToSend, requestFile)
        }
    }

    private fun updateImageGroup(contentURI: Uri, typeToSend: RequestBody, requestFile: RequestBody) {
        val groupId = intent.getIntExtra(GROUP_ID, 0)
        // Disposing the previous upload stops its callbacks from firing after a retry has started
        // a new one.
        if (subscription?.isDisposed == false)
            subscription?.dispose()

        // the leading parameters keep their declared defaults
        subscription = ApiManager.service.uploadImageGroup(
                gId = groupId.toString().toRequestBody("text/plain".toMediaTypeOrNull()), picType = typeToSend, body = requestFile)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({ result ->
                    if (result.errors.orEmpty().isEmpty()) {
                        // This callback runs on the main thread because of observeOn, so the toast
                        // and finish are allowed here. subscribeOn moves the network call itself
                        // to the io scheduler.
                        setResult(RESULT_OK)

                        result.result?.groups?.let {
                            // The returned group is written to the default Realm in one
                            // transaction, and the instance is closed right away. This way the
                            // local copy matches the server before the caller gets RESULT_OK.
                            val realm = Realm.getDefaultInstance()
                            realm.beginTransaction()
                            realm.insertOrUpdate(it)
                            realm.commitTransaction()
                            realm.close()
                        }


                        Toast.makeText(this@PictureActivity, it.prirovik.user.R.string.photo_uploaded, Toast.LENGTH_LONG).show()
                        finish()
                    } else {
                        // The server answered but reported errors, and manageError chooses the
                        // dialog.
                        manageError(result.errors, contentURI)
                    }
                }, {
                    // Network or parsing failures land here and always offer a retry.
                    genericError(contentURI)
                })
    }

    /**
     * Only called with a non-empty list, so get(0) finds the first error, and any later errors are
     * ignored.
     */
    private fun manageError(errors: List<ErrorResp>?, contentURI: Uri) {
        val errorResp = errors?.get(0)
        errorResp?.error_msg?.let {
            // A server message gives a plain cancelable dialog with no retry; dismissing it closes
            // the activity.
            dialog = MaterialDialog.Builder(this@PictureActivity)
                    .content(it)
                    .dismissListener { finish() }
                    .show()
        } ?: run {
            // With no server message, this gives the same retry or exit choice as genericError,
            // but it does not dismiss a dialog already shown.
            dialog = MaterialDialog.Builder(this@PictureActivity)
                    .cancelable(false)
                    .content(R.string.error_on_sending)
                    .negativeText(R.string.exit)
                    .positiveText(R.string.retry)
                    .onPositive { _: MaterialDialog?, _: DialogAction? -> uploadPhoto(contentURI) }
                    .onNegative { _: MaterialDialog?, _: DialogAction? -> finish() }
                    .show()
        }
    }

    /**
     * Mirrors updateImageGroup without the group id. The reply's user, when present, is saved to
     * Realm the same way before finishing.
     */
    private fun updateImageUser(contentURI: Uri, typeToSend: RequestBody, requestFile: RequestBody) {
        if (subscription?.isDisposed == false)
            subscription?.dispose()
        // the leading parameters keep their declared defaults
        subscription = ApiManager.service.uploadImageUser(picType = typeToSend, body = requestFile).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({ result ->
                    if (result.errors.orEmpty().isEmpty()) {
                        setResult(RESULT_OK)

                        result.result?.user?.let {
                            val realm = Realm.getDefaultInstance()
                            realm.beginTransaction()
                            realm.insertOrUpdate(it)
                            realm.commitTransaction()
                            realm.close()
                        }

                        Toast.makeText(this@PictureActivity, R.string.photo_uploaded, Toast.LENGTH_LONG).show()
                        finish()
                    } else {
                        manageError(result.errors, contentURI)
                    }
                }, {
                    genericError(contentURI)
                })
    }

    private fun genericError(contentURI: Uri) {
        // Dismissing first keeps repeated failures from stacking dialogs.
        dialog?.dismiss()
        dialog = MaterialDialog.Builder(this@PictureActivity)
                .cancelable(false)
                .content(R.string.error_on_sending)
                .negativeText(R.string.exit)
                .positiveText(R.string.retry)
                .onPositive { _: MaterialDialog, _: DialogAction -> uploadPhoto(contentURI) }
                .onNegative { _: MaterialDialog, _: DialogAction -> finish() }
                .show()
    }


    /**
     * Disposing here stops the upload callbacks from touching a destroyed activity or calling
     * finish on it.
     */
    override fun onDestroy() {
        subscription?.dispose()
        super.onDestroy()
    }

    /**
     * With back disabled, the activity ends only through permission denial, a cancelled pick, a
     * successful upload, or the exit and dismiss paths of the dialogs.
     */
    override fun onBackPressed() {
        // stop user from back button
    }

    /**
     * Scales only when both target sides are positive; otherwise the image keeps its decoded size.
     * The output is always JPEG. If the stream cannot be decoded in the else branch, compress is
     * skipped and an empty array is returned.
     */
    private fun resizePng(input: InputStream, height: Int, width: Int, compress: Int): ByteArray {
        val bitmapResized: Bitmap? = if (height > 0 && width > 0) {
            getResizedBitmap(input, width, height)
        } else {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            BitmapFactory.decodeStream(input, null, options)
        }
        val stream = ByteArrayOutputStream()
        // Values outside 0..100 become 100; the short overload passes 100.
        val quality = if (compress < 0 || compress > 100) 100 else compress
        bitmapResized?.compress(Bitmap.CompressFormat.JPEG, quality, stream)

        return stream.toByteArray()
    }

    fun getResizedBitmap(orig: InputStream, targetW: Int, targetH: Int): Bitmap {
        // Get the dimensions of the bitmap

        val bmOptions = BitmapFactory.Options()
        bmOptions.inJustDecodeBounds = false
        // The whole image is decoded, so outWidth and outHeight below hold the decoded size. A
        // stream that cannot be decoded throws on !!.
        val bm = BitmapFactory.decodeStream(orig, null, bmOptions)!!

        val photoW = bmOptions.outWidth.toFloat()
        val photoH = bmOptions.outHeight.toFloat()

        // With both targets unset, the decoded bitmap is returned unchanged.
        if (targetW <= 0 && targetH <= 0)
            return bm

        // Dividing by the larger ratio fits the image inside the target box and keeps its aspect.
        // For a 4000x3000 photo and an 800x800 box, the ratios are 5 and 3.75, so the factor is 5
        // and the result is 800x600. A smaller photo gives a factor below 1 and is enlarged:
        // 400x300 gives 0.5 and again 800x600.
        val scaleFactor = if (targetW > 0 && targetH > 0) {
            Math.max(photoW / targetW, photoH / targetH)
        } else if (targetW <= 0) {
            photoH / targetH
        } else {
            photoW / targetW
        }

        // toInt truncates the float sizes toward zero, and the final true turns on filtering while
        // scaling.
        val scaled = Bitmap.createScaledBitmap(bm, (photoW / scaleFactor).toInt(), (photoH / scaleFactor).toInt(), true)

        // createScaledBitmap can hand back the same bitmap when the size is unchanged, so the
        // original is recycled only when a new one was made.
        if (bm != scaled)
            bm.recycle()
        return scaled
    }
}
