/*
 * Keeps downloaded images on disk in an LRU cache of at most 30 MB under the app's cache
 * directory, keyed by the hex form of the url's hash code. The shared companion instance opens the
 * cache when it is built. saveImage writes raw bytes into an entry's single value slot, and get
 * decodes that slot back into a Bitmap. A failed write aborts the edit, deletes the whole cache
 * and reopens it empty.
 */
package it.prirovik.user.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.jakewharton.disklrucache.DiskLruCache
import it.prirovik.user.AppController
import it.prirovik.user.api.ApiManager
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import org.apache.commons.io.IOUtils

class DiskLruImageCache private constructor() {
    private var mDiskCache: DiskLruCache? = null

    init {
        openCache()
    }

    private fun openCache() {
        val ctx = AppController.appInstance!!.applicationContext
        val diskCacheDir = getCacheDir(ctx, DISK_CACHE_SUBDIR)
        // A path that exists but is not a directory is deleted first. mkdir creates only the last
        // level. If it fails, mDiskCache stays null and get returns null.
        if (!diskCacheDir.isDirectory) {
            diskCacheDir.delete()
            if (!diskCacheDir.mkdir()) {
                Log.e(TAG, "Unable to create cache directory")
                return
            }
        }
        try {
            // The empty .nomedia file tells the Android media scanner to skip the cached images.
            File(diskCacheDir, ".nomedia").createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            // DiskLruCache discards existing entries whose stored app version differs from
            // APP_VERSION. VALUE_COUNT 1 means each entry holds one value, at index 0.
            mDiskCache = DiskLruCache.open(
                diskCacheDir, APP_VERSION, VALUE_COUNT, DISK_CACHE_SIZE
            )
        } catch (e: IOException) {
            Log.e(TAG, "Unable to open the cache")
            e.printStackTrace()
        }

    }

    private fun fetch(url: String): Boolean {
        val call = ApiManager.service.getImageSync(url)

        //If retrieved successfully, return true; otherwise, false.
        return if (call.execute().isSuccessful) {
            val img = call.execute().body()
            saveImage(img!!.bytes(), url)
        } else false

    }
    /**
     * Saves the given bytes into the disk cache under a key derived
     * from the url, if saving is successful return true otherwise false
     */
    fun saveImage(bytesToSave: ByteArray, url: String): Boolean {
        // Urls with equal hash codes share one key, so a later save overwrites the earlier image.
        // For example, hash 255 gives key "ff".
        val key = Integer.toHexString(url.hashCode())
        val editor: DiskLruCache.Editor?
        try {
            editor = mDiskCache!!.edit(key)
            // edit returns null while another edit on the same key is still open, so the save is
            // skipped.
            if (editor == null) {
                return false
            }

            try {
                IOUtils.write(bytesToSave, editor.newOutputStream(0))
                mDiskCache!!.flush()
                editor.commit()
                return true
            } catch (e: IOException) {
                e.printStackTrace()
                try {
                    editor.abort()
                } catch (e1: IOException) {
                }

                Log.d("cache_test_DISK_", "ERROR on: image put on disk cache $key")
                try {
                    // Closing and then deleting removes every cached entry, not just the failed
                    // one. openCache below then rebuilds an empty cache.
                    mDiskCache!!.close()
                    mDiskCache!!.delete()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

                openCache()
                return false
            }

        } catch (e: IOException) {
            return false
        }


    }

    operator fun get(url: String, width: Int, height: Int): Bitmap? {
        if (mDiskCache == null) return null

        val key = Integer.toHexString(url.hashCode())
        var snapshot: DiskLruCache.Snapshot?
        try {
            snapshot = mDiskCache!!.get(key)
            if (snapshot == null) {
                //not found, look it up once more
                snapshot = mDiskCache!!.get(key)

                if (snapshot == null) {
                    return null
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        val `in` = snapshot.getInputStream(0)
        val buff = BufferedInputStream(`in`, BUFFER_SIZE)
        val op = BitmapFactory.Options()
        // RGB_565 takes two bytes per pixel and keeps no alpha.
        op.inPreferredConfig = Bitmap.Config.RGB_565
        try {
            return BitmapFactory.decodeStream(buff, null, op)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return null
        } finally {
            // closes the snapshot's input stream as well
            snapshot.close()
        }

    }

    companion object {
        private val TAG = "DiskLruImageCache"

        /**
         * 1024 * 1024 * 30 = 31,457,280 bytes.
         */
        private val DISK_CACHE_SIZE = 1024 * 1024 * 30.toLong()
        /* 30MB */
        private val DISK_CACHE_SUBDIR = "thumbnails"
        private val APP_VERSION = 3
        private val VALUE_COUNT = 1
        private val BUFFER_SIZE = 8192

        private fun getCacheDir(context: Context, uniqueName: String): File {
            return File(context.cacheDir.path + File.separator + uniqueName)
        }

        /**
         * Built eagerly with the companion, so AppController.appInstance must already be set.
         */
        val istance = DiskLruImageCache()
    }
}
