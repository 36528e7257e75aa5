/*
 * Links image URLs in Realm to bitmaps in DiskLruImageCache: saveImage stores the bytes and
 * records the URL and timestamp only when the cache write succeeds; setImage finds that record and
 * shows its bitmap, otherwise the ic_dona drawable.
 */
package it.prirovik.user.model.realm

import android.graphics.Bitmap
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources

import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import it.prirovik.user.R
import it.prirovik.user.utils.DiskLruImageCache

open class UrlBinRealm (
        @PrimaryKey
        var url: String = "",
        var dateTime: Long = 0,
) : RealmObject() {

    companion object {
        /**
         * Returns true only when a cached bitmap was shown; a null view is left untouched and
         * gives false.
         */
        fun setImage(realm: Realm, image: ImageView?, url: String?): Boolean {
            if (image == null) return false
            if (url == null) {
                image.setImageDrawable(AppCompatResources.getDrawable(image.context, R.drawable.ic_dona))
                return false
            }

            val urlBinRealm: UrlBinRealm? = realm.where(UrlBinRealm::class.java)
                .equalTo("url", url)
                .findFirst()
            val bitmap: Bitmap? = urlBinRealm?.image
            if (bitmap != null) {
                image.setImageBitmap(bitmap)
                return true
            } else {
                // Fall back to the default icon when no cached image exists
                image.setImageDrawable(AppCompatResources.getDrawable(image.context, R.drawable.ic_dona))
                return false
            }
        }

        fun saveImage(realm: Realm, byteArray: ByteArray?, url: String, tstamp: Long) {
            if (byteArray == null) return
            // Without this check Realm could list URLs whose bytes never reached the cache.
            if (DiskLruImageCache.istance.saveImage(byteArray, url))
                realm.insertOrUpdate(UrlBinRealm(url, tstamp))
        }
    }

    val image: Bitmap?
        get() = DiskLruImageCache.istance.get(url, 0, 0)
}
