/*
 * Provides static helpers over the default Realm database. They look up cached entities by a
 * string type key and numeric id, upsert server data, and keep a cache of logo images. In the logo
 * flow, imageLogoToDownloads compares the timestamps of LogoRealm and LogoRealmDefault rows with
 * the UrlBinRealm rows stored under the same url. downloadImages then fetches each outdated logo
 * through Fresco and writes the PNG bytes back, or deletes the row. getDrawableFromRealm and
 * setImageFromType read those rows to build images, falling back to the ic_dona drawable. Most
 * methods open their own default instance, return copyFromRealm copies and close it; methods given
 * a Realm query through it and do not close it.
 */
package it.prirovik.user.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources

import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder

import io.realm.Realm
import io.realm.RealmObject

import it.prirovik.user.R
import it.prirovik.user.model.PrirovikItem
import it.prirovik.user.model.ResBase
import it.prirovik.user.model.realm.AffProduct
import it.prirovik.user.model.realm.PrirovikAffiliate
import it.prirovik.user.model.realm.PrirovikCat
import it.prirovik.user.model.realm.PrirovikFavourite
import it.prirovik.user.model.realm.PrirovikGroup
import it.prirovik.user.model.realm.PrirovikIstitute
import it.prirovik.user.model.realm.PrirovikMerchDep
import it.prirovik.user.model.realm.PrirovikMerchant
import it.prirovik.user.model.realm.PrirovikMerchantOnlineStore
import it.prirovik.user.model.realm.PrirovikProduct
import it.prirovik.user.model.realm.PrirovikSchool
import it.prirovik.user.model.realm.GraphColors
import it.prirovik.user.model.realm.LogoRealm
import it.prirovik.user.model.realm.LogoRealmDefault
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.model.realm.UserRealm

import java.io.ByteArrayOutputStream

/**
 * Holds no state of its own: every member sits in the companion object and is called as
 * RealmUtils.name.
 */
class RealmUtils {

    companion object {
        /**
         * String keys naming an entity kind. The lookups below map each key to its Realm class and
         * id field, and the image helpers use keys as LogoRealmDefault.default_for values.
         */
        const val MERCHO = "mercho"
        const val GROUPS = "groups"
        const val GROUP = "group"
        const val MERCH = "merch"
        const val SCHOOL = "school"
        const val IS = "is"
        const val AFF = "aff"
        const val DONAT = "donat"
        const val USER = "user"
        const val USERS = "users"
        const val POI = "poi"
        const val EXP = "exp"


        //trova la lista di loghi da scaricare confrontando le date locali con quelle del server
        fun imageToDownload(prirovikList: List<PrirovikItem>) : List<LogoRealm> {
            // A logo is picked when no UrlBinRealm row has its url, or when that row's dateTime is
            // older than the logo's tstamp. For example, a row at 100 with a tstamp of 120 selects
            // the logo, while a tstamp of 100 does not.
            val list = ArrayList<LogoRealm>()
            val listUrl = ArrayList<String>()
            val realm = Realm.getDefaultInstance()
            prirovikList.forEach {
                // Items without a don_c_logo are skipped, so an empty input or one with no logos
                // gives an empty list.
                if (it.don_c_logo != null) {
                    val urlbin = realm.where(UrlBinRealm::class.java).equalTo("url", it.don_c_logo!!.url).findFirst()
                    if (urlbin == null || (urlbin.dateTime < it.don_c_logo!!.tstamp && !listUrl.contains(urlbin.url))) {
                        list.add(it.don_c_logo!!)
                        listUrl.add(it.don_c_logo!!.url)
                    }
                }
            }

            // Only UrlBinRealm is queried here; the returned LogoRealm objects come from the input
            // items, so closing this instance leaves them as they were.
            realm.close()
            return (list)
        }



        /**
         * Starts one asynchronous Fresco fetch for logo.url and returns at once; the UrlBinRealm
         * row is written or deleted later, in whichever callback fires.
         */
        private fun downloadImage(logo: LogoRealm) {
            val imagePipeline = Fresco.getImagePipeline()
            val imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(logo.url))
                .build()

            // The companion object is passed as Fresco's caller context for this request.
            val dataSource = imagePipeline.fetchDecodedImage(imageRequest, this)

            // CallerThreadExecutor runs these callbacks on the thread that delivers the result.
            // Realm instances are bound to one thread, so each callback opens, and closes, its own
            // instance.
            dataSource.subscribe(object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(bmp: Bitmap?) {
                    // When bmp is null, compress is skipped and the stream stays empty, so img has
                    // length zero and the transaction below removes the cached row instead of
                    // saving one.
                    val stream = ByteArrayOutputStream()
                    // PNG is lossless, so Android ignores the quality value of 100 for this
                    // format.
                    bmp?.compress(Bitmap.CompressFormat.PNG, 100, stream)

                    val img = stream.toByteArray()
                    val realm = Realm.getDefaultInstance()


                    // executeTransaction commits when the block returns normally and cancels the
                    // write if the block throws.
                    realm.executeTransaction { r ->
                        if (img.isEmpty()) {
                            val urlbin = r.where(UrlBinRealm::class.java).equalTo("url", logo.url).findFirst()
                            urlbin?.deleteFromRealm()
                        } else {
                            // Bytes, url and tstamp are handed to UrlBinRealm.saveImage inside the
                            // same write transaction.
                            UrlBinRealm.saveImage(r, img, logo.url, logo.tstamp)
                        }
                    }
                    realm.close()
                }

                // Deleting the row on failure leaves the url with no UrlBinRealm entry, so the
                // next imageLogoToDownloads run picks the logo again through the urlbin == null
                // case.
                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                    val realm = Realm.getDefaultInstance()

                    // The delete runs in a transaction because Realm rejects deleteFromRealm
                    // outside one; a url that never had a row makes this a no-op.
                    realm.executeTransaction { r ->
                        val urlbin = r.where(UrlBinRealm::class.java).equalTo("url", logo.url).findFirst()
                        urlbin?.deleteFromRealm()
                    }
                    realm.close()
                }
            }, CallerThreadExecutor.getInstance())

        }

        /**
         * Starts one fetch per logo that needs refreshing; all fetches finish after this returns,
         * in no set order, and each writes only the row for its own url.
         */
        fun downloadImages() {
            for (logo in imageLogoToDownloads()) {
                downloadImage(logo)
            }
        }


        /**
         * Gathers both specific and default logos whose cached bytes are missing or older than the
         * logo. A row counts as stale when it is absent, when its dateTime is below the logo's
         * tstamp (e.g. 50 against 60), or when its image is null.
         */
        fun imageLogoToDownloads() : List<LogoRealm> {
            val realm = Realm.getDefaultInstance()
            val logos = realm.where(LogoRealm::class.java).findAll()
            val logoDefaults = realm.where(LogoRealmDefault::class.java).findAll()


            val list = ArrayList<LogoRealm>()

            for (l in logos) {
                val urlbin = realm.where(UrlBinRealm::class.java).equalTo("url", l.url).findFirst()
                if (urlbin == null || urlbin.dateTime < l.tstamp || urlbin.image == null) {
                    // copyFromRealm detaches the logo, because the managed object would become
                    // unusable once the instance is closed before returning.
                    list.add(realm.copyFromRealm(l!!))
                }
            }

            for (lrd in logoDefaults) {
                val urlbin = realm.where(UrlBinRealm::class.java)
                    .equalTo("url", lrd.url).findFirst()
                if (urlbin == null || urlbin.dateTime < lrd.tstamp || urlbin.image == null) {
                    // Default logos are wrapped in new unmanaged LogoRealm objects, so a single
                    // list type feeds downloadImage.
                    list.add(LogoRealm(lrd.url, lrd.tstamp, lrd.default_for))
                }
            }

            realm.close()
            return (list)
        }



        /**
         * Returns the display name for a type key and id. Only GROUPS, MERCHO, SCHOOL, IS, AFF and
         * MERCH are matched; any other type, including GROUP or null, gives null, as does an id
         * with no row. The realm is only read, and it is not closed here.
         */
        fun getNameObjFromRealm(type: String?, id: Int, realm : Realm = Realm.getDefaultInstance()): String? {
            var resp: String?  = null

            when (type) {
                GROUPS -> {
                    val group = realm.where(PrirovikGroup::class.java).equalTo("g_id", id).findFirst()
                    if (group != null) {
                        resp = group.g_name
                    }
                }

                MERCHO -> {
                    val merchO = realm.where(PrirovikMerchantOnlineStore::class.java).equalTo("mercho_id", id).findFirst()
                    if (merchO != null) {
                        resp = merchO.mercho_name
                    }
                }

                SCHOOL -> {
                    val school = realm.where(PrirovikSchool::class.java).equalTo("school_id", id).findFirst()
                    if (school != null) {
                        resp = school.school_name
                    }
                }

                IS -> {
                    val istitute = realm.where(PrirovikIstitute::class.java).equalTo("is_id", id).findFirst()
                    if (istitute != null) {
                        resp = istitute.is_name
                    }
                }

                AFF -> {
                    val aff = realm.where(PrirovikAffiliate::class.java).equalTo("aff_id", id).findFirst()
                    if (aff != null) {
                        resp = aff.aff_name
                    }
                }

                MERCH -> {
                    val merch = realm.where(PrirovikMerchant::class.java).equalTo("merch_id", id).findFirst()
                    if (merch != null) {
                        resp = merch.merch_name
                    }
                }
            }

            return resp
        }


        /**
         * Resolves the image url for an entity. Known types with no row or no logo, and unknown
         * types, all end at urlLogoDefault. For example, GROUPS with an id whose g_pic is null
         * gives the url of the default stored under "group". A result of null means neither an own
         * logo nor a default exists.
         */
        fun getUrlObjFromRealm(type: String?, id: Int, realm : Realm = Realm.getDefaultInstance()): String? {
            if (type == null) {
                return null
            }

            var resp: String?  = null

            when (type) {
                GROUPS, GROUP -> {
                    val group = realm.where(PrirovikGroup::class.java).equalTo("g_id", id).findFirst()
                    if (group != null && group.g_pic != null) {
                        resp =  group.g_pic?.url
                    }
                }

                MERCHO -> {
                    val merchO = realm.where(PrirovikMerchantOnlineStore::class.java).equalTo("mercho_id", id).findFirst()
                    if (merchO != null && merchO.mercho_logo != null) {
                        resp =  merchO.mercho_logo?.url
                    }
                }

                SCHOOL -> {
                    val school = realm.where(PrirovikSchool::class.java).equalTo("school_id", id).findFirst()
                    if (school != null && school.school_pic != null) {
                        resp =  school.school_pic?.url
                    }
                }

                IS -> {
                    val istitute = realm.where(PrirovikIstitute::class.java).equalTo("is_id", id).findFirst()
                    if (istitute != null && istitute.is_logo != null) {
                        resp =  istitute.is_logo?.url
                    }
                }

                AFF -> {
                    val aff = realm.where(PrirovikAffiliate::class.java).equalTo("aff_id", id).findFirst()
                    if (aff != null && aff.aff_logo != null) {
                        resp =  aff.aff_logo?.url
                    }
                }

                MERCH -> {
                    val merch = realm.where(PrirovikMerchant::class.java).equalTo("merch_id", id).findFirst()
                    if (merch != null && merch.merch_logo != null) {
                        resp =  merch.merch_logo?.url
                    }
                }

                else -> {
                    resp = urlLogoDefault(type, realm)
                }
            }

            // no own logo: fall back to the default logo of the type
            if (resp == null) {
                resp = urlLogoDefault(type, realm)
            }

            return resp
        }

        /**
         * Returns a detached copy of the entity for a type key and id, typed as Any. It is null
         * for an unknown type or a missing id. For every copy returned here, getTypeFromObject and
         * getIdFromObject give back the same key and id.
         */
        fun getCopyObjFromRealm(uf_type: String?, id: Int, realm: Realm = Realm.getDefaultInstance()): Any? {
            var resp: RealmObject?  = null

            when (uf_type) {
                GROUPS -> {
                    val group = realm.where(PrirovikGroup::class.java).equalTo("g_id", id).findFirst()
                    if (group != null) {
                        resp = realm.copyFromRealm(group)
                    }
                }

                MERCHO -> {
                    val merchO = realm.where(PrirovikMerchantOnlineStore::class.java).equalTo("mercho_id", id).findFirst()
                    if (merchO != null) {
                        resp = realm.copyFromRealm(merchO)
                    }
                }

                SCHOOL -> {
                    val school = realm.where(PrirovikSchool::class.java).equalTo("school_id", id).findFirst()
                    if (school != null) {
                        resp = realm.copyFromRealm(school)
                    }
                }

                IS -> {
                    val istitute = realm.where(PrirovikIstitute::class.java).equalTo("is_id", id).findFirst()
                    if (istitute != null) {
                        resp = realm.copyFromRealm(istitute)
                    }
                }

                AFF -> {
                    val aff = realm.where(PrirovikAffiliate::class.java).equalTo("aff_id", id).findFirst()
                    if (aff != null) {
                        resp = realm.copyFromRealm(aff)
                    }
                }

                MERCH -> {
                    val merch = realm.where(PrirovikMerchant::class.java).equalTo("merch_id", id).findFirst()
                    if (merch != null) {
                        resp = realm.copyFromRealm(merch)
                    }
                }
            }

            return resp
        }


        /**
         * Reads the id field matching the object's class; any other object, such as a PrirovikCat,
         * gives null.
         */
        fun getIdFromObject(obj: Any): Int? {
            return when (obj) {

                is PrirovikGroup -> obj.g_id
                is PrirovikMerchantOnlineStore -> obj.mercho_id
                is PrirovikMerchant -> obj.merch_id
                is PrirovikSchool -> obj.school_id
                is PrirovikIstitute -> obj.is_id
                is PrirovikAffiliate -> obj.aff_id

                else -> null
            }
        }

        /**
         * Maps an object back to the type key used by the lookups above; PrirovikGroup maps to
         * GROUPS, not GROUP, and unlisted classes give null.
         */
        fun getTypeFromObject(obj: Any): String? {
            return when (obj) {

                is PrirovikGroup -> GROUPS
                is PrirovikMerchantOnlineStore -> MERCHO
                is PrirovikMerchant -> MERCH
                is PrirovikSchool -> SCHOOL
                is PrirovikIstitute -> IS
                is PrirovikAffiliate -> AFF

                else -> null
            }
        }

        /**
         * Returns an empty string, not null, both when the id has no group and when the group's
         * g_name is null.
         */
        fun getGroupName(id: Int): String {
            val realm = Realm.getDefaultInstance()

            val group = realm.where(PrirovikGroup::class.java).equalTo("g_id", id).findFirst()
            var resp: String = ""

            if (group != null) {
                resp = group.g_name ?: ""
            }

            realm.close()
            return resp
        }

        /**
         * The user is copied before close, because a managed object read after its instance closes
         * throws. A missing id returns null, and the instance is closed on both paths.
         */
        fun getUser(userId: Int) : UserRealm? {
            val realm = Realm.getDefaultInstance()

            val user = realm.where(UserRealm::class.java).equalTo("u_id", userId).findFirst()
            if (user != null) {
                val copy = realm.copyFromRealm(user)
                realm.close()
                return copy
            } else {
                realm.close()
                return null

            }
        }

        /**
         * Looks up the user whose id SharedPrefUtils.getId returns for this context; null when
         * that id has no UserRealm row.
         */
        fun getMyUser(context: Context) : UserRealm? {
            return getUser(SharedPrefUtils.getId(context))
        }

        /**
         * Follows the same copy-then-close pattern as getUser, keyed on g_id.
         */
        fun getGroup(groupId: Int): PrirovikGroup? {
            val realm = Realm.getDefaultInstance()

            val realmGroup = realm.where(PrirovikGroup::class.java).equalTo("g_id", groupId).findFirst()

            if (realmGroup != null) {
                val g =  realm.copyFromRealm(realmGroup)

                realm.close()
                return g

            } else {
                realm.close()
                return null
            }
        }

        /**
         * Follows the same copy-then-close pattern, keyed on aff_id.
         */
        fun getAff(affId: Int): PrirovikAffiliate? {
            val realm = Realm.getDefaultInstance()

            val realmAff = realm.where(PrirovikAffiliate::class.java).equalTo("aff_id", affId).findFirst()

            if (realmAff != null) {
                val a =  realm.copyFromRealm(realmAff)
                realm.close()
                return a
            } else {
                realm.close()
                return null
            }
        }

        /**
         * Follows the same copy-then-close pattern, keyed on merch_id.
         */
        fun getMerch(merchId: Int): PrirovikMerchant? {
            val realm = Realm.getDefaultInstance()

            val merch = realm.where(PrirovikMerchant::class.java).equalTo("merch_id", merchId).findFirst()

            if (merch != null) {
                val m =  realm.copyFromRealm(merch)
                realm.close()
                return m

            } else {
                realm.close()
                return null
            }
        }

        /**
         * Follows the same copy-then-close pattern, keyed on mercho_id.
         */
        fun getMerchO(merchId: Int): PrirovikMerchantOnlineStore? {
            val realm = Realm.getDefaultInstance()

            val merchO = realm.where(PrirovikMerchantOnlineStore::class.java).equalTo("mercho_id", merchId).findFirst()

            if (merchO != null) {
                val m =  realm.copyFromRealm(merchO)
                realm.close()
                return m

            } else {
                realm.close()
                return null
            }
        }

        /**
         * Follows the same copy-then-close pattern, keyed on school_id.
         */
        fun getSchool(schoolId: Int): PrirovikSchool? {
            val realm = Realm.getDefaultInstance()

            val school = realm.where(PrirovikSchool::class.java).equalTo("school_id", schoolId).findFirst()

            if (school != null) {
                val s =  realm.copyFromRealm(school)
                realm.close()
                return s

            } else {
                realm.close()
                return null
            }
        }

        /**
         * Follows the same copy-then-close pattern, keyed on is_id.
         */
        fun getInstitute(isId: Int): PrirovikIstitute? {
            val realm = Realm.getDefaultInstance()

            val istitute = realm.where(PrirovikIstitute::class.java).equalTo("is_id", isId).findFirst()

            if (istitute != null) {
                val i =  realm.copyFromRealm(istitute)
                realm.close()
                return i

            } else {
                realm.close()
                return null
            }
        }

        /**
         * Follows the same copy-then-close pattern, keyed on prodc_id.
         */
        fun getProduct(prodId: Int): PrirovikProduct? {
            val realm = Realm.getDefaultInstance()

            val prod = realm.where(PrirovikProduct::class.java).equalTo("prodc_id", prodId).findFirst()

            if (prod != null) {
                val i =  realm.copyFromRealm(prod)
                realm.close()
                return i

            } else {
                realm.close()
                return null
            }
        }


        /**
         * Returns top-level categories, those whose cat_parents list exists and is empty. A
         * category whose cat_parents is null is not included.
         */
        fun getFatherCat(): MutableList<PrirovikCat> {
            val realm = Realm.getDefaultInstance()

            val cats =  realm.where(PrirovikCat::class.java).findAll()

            val list = mutableListOf<PrirovikCat>()

            for (c in cats) {
                if (c.cat_parents != null && c.cat_parents!!.size == 0) {
                    list.add(c)
                }
            }

            // copyFromRealm copies the whole filtered list in one call, so the results outlive the
            // close below.
            val list2 = realm.copyFromRealm(list)
            realm.close()
            return list2
        }

        /**
         * Returns every category whose cat_parents contains fatherId. For example, a cat_parents
         * of [3, null, 5] matches fatherId 5, and null entries never match.
         */
        fun getChildCat(fatherId: Int): MutableList<PrirovikCat> {
            val realm = Realm.getDefaultInstance()

            val cats =  realm.where(PrirovikCat::class.java).findAll()

            val list = mutableListOf<PrirovikCat>()

            for (c in cats) {
                var addCat = false

                if (c.cat_parents != null) {
                    for (i in c.cat_parents!!) {
                        if (i != null && i == fatherId) {
                            addCat = true
                            // Stopping at the first match adds each category at most once, even if
                            // fatherId appears twice in its parents.
                            break
                        }
                    }

                    if (addCat) {
                        list.add(c)
                    }
                }
            }

            val list2 = realm.copyFromRealm(list)
            realm.close()
            return list2
        }

        /**
         * Sets the locally kept internalEnable flag, which updateFromResp carries over when server
         * data replaces the category. No write happens when catId has no row.
         */
        fun updateInternalCat(catId: Int, enable: Boolean) {
            val realm = Realm.getDefaultInstance()
            val cat = realm.where(PrirovikCat::class.java).equalTo("cat_id", catId).findFirst()

            if (cat != null) {
                realm.beginTransaction()
                cat.internalEnable = enable
                realm.commitTransaction()
                realm.close()
            }
        }


        /**
         * Returns true only when a category with catId exists and its internalEnable is true; a
         * missing category counts as disabled. The caller owns and closes the realm.
         */
        fun getCatEnable(catId: Int, realm: Realm): Boolean {
            val cat = realm.where(PrirovikCat::class.java).equalTo("cat_id", catId).equalTo("internalEnable", true).findFirst()
            return (cat != null)
        }

        fun getCat(catId: Int, realm: Realm? = null): PrirovikCat? {
            // The copy comes from an instance of its own, opened and closed here; a passed realm
            // is not used.
            val realm = Realm.getDefaultInstance()

            val cat =  realm.where(PrirovikCat::class.java).equalTo("cat_id", catId).findFirst()
            if (cat != null) {
                val c = realm.copyFromRealm(cat)
                realm.close()
                return c
            } else {
                realm.close()
                return null
            }
        }

        /**
         * The g_users.u_id link query matches groups whose g_users list holds a user with the
         * stored id; the matches are copied so they stay usable after close.
         */
        fun getAllUserGroups(context: Context) : MutableList<PrirovikGroup> {
            val realm = Realm.getDefaultInstance()

            val groups = realm.where(PrirovikGroup::class.java).equalTo("g_users.u_id", SharedPrefUtils.getId(context)).findAll()

            if (groups == null) {
                realm.close()
                return mutableListOf()
            }

            val g = realm.copyFromRealm(groups)!!
            realm.close()
            return g
        }

        /**
         * Writes the group in one transaction; insertOrUpdate does not return managed objects, so
         * the passed object stays unmanaged.
         */
        fun addGroup(group: PrirovikGroup) {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()

            realm.insertOrUpdate(group)

            realm.commitTransaction()
            realm.close()
        }

        /**
         * Writes the whole list in one transaction, in the same way as addGroup.
         */
        fun addAffiliates(aff: List<PrirovikAffiliate>) {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()

            realm.insertOrUpdate(aff)

            realm.commitTransaction()
            realm.close()
        }

        /**
         * Writes the whole list in one transaction, in the same way as addGroup.
         */
        fun addSchools(school: List<PrirovikSchool>) {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()

            realm.insertOrUpdate(school)

            realm.commitTransaction()
            realm.close()
        }

        /**
         * Writes the whole list in one transaction, in the same way as addGroup.
         */
        fun addInstitutes(institutes: List<PrirovikIstitute>) {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()

            realm.insertOrUpdate(institutes)

            realm.commitTransaction()
            realm.close()
        }

        /**
         * Writes the whole list in one transaction, in the same way as addGroup.
         */
        fun addGroups(groups: List<PrirovikGroup>) {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()

            realm.insertOrUpdate(groups)

            realm.commitTransaction()
            realm.close()
        }


        /**
         * Returns the url of the first LogoRealmDefault stored under the key, or null when there
         * is none; the image bytes themselves sit in UrlBinRealm under that url.
         */
        fun urlLogoDefault(default_for: String, realm: Realm = Realm.getDefaultInstance()): String? {

            // default logos of groups are stored under "group"
            val storedKey = if (default_for == GROUPS) GROUP else default_for

            val logo = realm.where(LogoRealmDefault::class.java).equalTo("default_for", storedKey).findFirst()

            return logo?.url
        }

        /**
         * Tries three sources in order: the user's own u_pic url, then the default logo under
         * USER, then ic_dona. getUser reads through an instance of its own, while the passed realm
         * serves the default lookup and the image read. getDrawableFromRealm also returns ic_dona
         * when the url has no cached bytes.
         */
        fun getUserImageDraw(context: Context, id: Int, realm: Realm = Realm.getDefaultInstance()) : Drawable? {
            val user = getUser(id)
            var url: String? = user?.u_pic?.url

            if (url == null) {
                val logo = realm.where(LogoRealmDefault::class.java).equalTo("default_for", USER).findFirst()
                url = logo?.url
            }

            if (url != null) {
                return getDrawableFromRealm(context, url, realm)
            }

            return AppCompatResources.getDrawable(context, R.drawable.ic_dona)
        }


        /**
         * Follows the same order as getUserImageDraw, using merch_logo and the MERCH default.
         */
        fun getMerchImageDraw(context: Context, id: Int, realm: Realm = Realm.getDefaultInstance()) : Drawable? {
            val merch = getMerch(id)
            var url: String? = merch?.merch_logo?.url

            if (url == null) {
                val logo = realm.where(LogoRealmDefault::class.java).equalTo("default_for", MERCH).findFirst()
                url = logo?.url
            }

            if (url != null) {
                return getDrawableFromRealm(context, url, realm)
            }

            return AppCompatResources.getDrawable(context, R.drawable.ic_dona)
        }

        /**
         * Follows the same order as getUserImageDraw, using school_pic and the SCHOOL default.
         */
        fun getSchoolImageDraw(context: Context, id: Int, realm: Realm = Realm.getDefaultInstance()) : Drawable? {
            val school = getSchool(id)
            var url: String? = school?.school_pic?.url

            if (url == null) {
                val logo = realm.where(LogoRealmDefault::class.java).equalTo("default_for", SCHOOL).findFirst()
                url = logo?.url
            }

            if (url != null) {
                return getDrawableFromRealm(context, url, realm)
            }

            return AppCompatResources.getDrawable(context, R.drawable.ic_dona)
        }

        /**
         * Follows the same order as getUserImageDraw, using is_logo and the IS default.
         */
        fun getInstituteImageDraw(context: Context, id: Int, realm: Realm = Realm.getDefaultInstance()) : Drawable? {
            val instit = getInstitute(id)
            var url: String? = instit?.is_logo?.url

            if (url == null) {
                val logo = realm.where(LogoRealmDefault::class.java).equalTo("default_for", IS).findFirst()
                url = logo?.url
            }

            if (url != null) {
                return getDrawableFromRealm(context, url, realm)
            }

            return AppCompatResources.getDrawable(context, R.drawable.ic_dona)
        }

        /**
         * Follows the same order as getUserImageDraw, using mercho_logo and the MERCHO default.
         */
        fun getMerchOImageDraw(context: Context, id: Int, realm: Realm = Realm.getDefaultInstance()) : Drawable? {
            val merchO = getMerchO(id)
            var url: String? = merchO?.mercho_logo?.url

            if (url == null) {
                val logo = realm.where(LogoRealmDefault::class.java).equalTo("default_for", MERCHO).findFirst()
                url = logo?.url
            }

            if (url != null) {
                return getDrawableFromRealm(context, url, realm)
            }

            return AppCompatResources.getDrawable(context, R.drawable.ic_dona)
        }

        /**
         * Follows the same order as getUserImageDraw, using g_pic; the default is looked up
         * directly under GROUP.
         */
        fun getGroupImageDraw(context: Context, id: Int, realm: Realm = Realm.getDefaultInstance()) : Drawable? {
            val group = getGroup(id)
            var url: String? = group?.g_pic?.url

            if (url == null) {
                val logo = realm.where(LogoRealmDefault::class.java).equalTo("default_for", GROUP).findFirst()
                url = logo?.url
            }

            if (url != null) {
                return getDrawableFromRealm(context, url, realm)
            }

            return AppCompatResources.getDrawable(context, R.drawable.ic_dona)
        }


        /**
         * Follows the same order as getUserImageDraw, using aff_logo and the AFF default.
         */
        fun getAffImageDraw(context: Context, id: Int, realm: Realm = Realm.getDefaultInstance()) : Drawable? {
            val aff = getAff(id)
            var url: String? = aff?.aff_logo?.url

            if (url == null) {
                val logo = realm.where(LogoRealmDefault::class.java).equalTo("default_for", AFF).findFirst()
                url = logo?.url
            }

            if (url != null) {
                return getDrawableFromRealm(context, url, realm)
            }

            return AppCompatResources.getDrawable(context, R.drawable.ic_dona)
        }


        /**
         * A category without an icon url gets ic_dona directly, with no default logo lookup.
         */
        fun getCatImageDraw(context: Context, cat: PrirovikCat ) : Drawable? {

            cat.cat_icon?.url?.let {
                // use closes the instance it opened once the drawable is built, including when an
                // exception is thrown.
                return Realm.getDefaultInstance().use { realm -> getDrawableFromRealm(context, it, realm) }
            }

            return AppCompatResources.getDrawable(context, R.drawable.ic_dona)
        }


        /**
         * Builds a drawable from the cached bytes for url. It returns ic_dona in three cases: no
         * UrlBinRealm row, a row whose image is null, or any exception while querying or reading.
         */
        fun getDrawableFromRealm(context: Context, url: String?, realm: Realm = Realm.getDefaultInstance()): Drawable? {
            try {
                val urlbin = realm.where(UrlBinRealm::class.java).equalTo("url", url).findFirst()

                if (urlbin != null) {
                    val bmp = urlbin.image

                    return if (bmp == null) {
                        AppCompatResources.getDrawable(context, R.drawable.ic_dona)
                    } else {
                        BitmapDrawable(context.resources, bmp)
                    }
                }
                return AppCompatResources.getDrawable(context, R.drawable.ic_dona)
            } catch (e: Exception) {
                return AppCompatResources.getDrawable(context, R.drawable.ic_dona)
            }
        }

        /**
         * Returns detached copies of every online store row, so the list can be used after the
         * instance is closed.
         */
        fun getAllMerchOnline() : MutableList<PrirovikMerchantOnlineStore> {
            val realm = Realm.getDefaultInstance()
            val merchant = realm.where(PrirovikMerchantOnlineStore::class.java).findAll()

            val listCopy =  realm.copyFromRealm(merchant)
            realm.close()

            return listCopy
        }



        /**
         * Shows an entity's cached image. When no url resolves, the view is left untouched. A
         * missing or invalid row hides the view. A row with an image shows it, while a row without
         * one falls back to the type's default image. If that default url exists but has no cached
         * image, the previous bitmap stays.
         */
        fun setImageFromType(imageDona: ImageView, type: String, typeId: Int, realm: Realm = Realm.getDefaultInstance()) {
            val url = getUrlObjFromRealm(type, typeId, realm)

            if (url != null) {

                imageDona.visibility = View.VISIBLE

                val urlbin = realm.where(UrlBinRealm::class.java).equalTo("url", url).findFirst()

                if (urlbin != null && urlbin.isValid) {
                    val img = urlbin.image

                    if (img != null) {
                        imageDona.setImageBitmap(img)

                    } else {
                        val urlDef = urlLogoDefault(type, realm)

                        if (urlDef != null) {
                            val urlbinDef = realm.where(UrlBinRealm::class.java).equalTo("url", urlDef).findFirst()

                            if (urlbinDef != null && urlbinDef.isValid) {
                                val imgDef = urlbinDef.image

                                if (imgDef != null) {
                                    imageDona.setImageBitmap(imgDef)
                                }
                            }
                        } else {
                            // Reached only when the entity's own row has no image and the type has
                            // no default logo; the view stays visible with no bitmap.
                            imageDona.setImageBitmap(null)
                        }
                    }
                } else {
                    imageDona.visibility = View.INVISIBLE
                }

            }
        }

        /**
         * Applies a server response in one transaction. With reset_all, the listed classes are
         * emptied first and then refilled from the response. Only those classes are cleared, so
         * products, favourites, users and logos stay, and products are upserted. updateCounter
         * runs only after commit and close.
         */
        fun updateFromResp(result: ResBase, context: Context) {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()

            if (result.reset_all == true) {
                realm.delete(PrirovikGroup::class.java)
                realm.delete(PrirovikMerchant::class.java)
                realm.delete(PrirovikMerchDep::class.java)
                realm.delete(PrirovikAffiliate::class.java)
                realm.delete(AffProduct::class.java)
                realm.delete(PrirovikIstitute::class.java)
                realm.delete(PrirovikCat::class.java)
                realm.delete(PrirovikSchool::class.java)
            }

            result.cats?.let {
                for (cat in it) {
                    // keep the locally stored enable flag
                    val c = getCat(cat.cat_id)

                    if (c != null) {
                        cat.internalEnable = c.internalEnable
                    }

                    // Categories are upserted one at a time, after the enable flag has been copied
                    // onto each.
                    realm.insertOrUpdate(cat)
                }
            }

            result.merchants?.let {
                realm.insertOrUpdate(it)
            }

            result.affiliates?.let {
                realm.insertOrUpdate(it)
            }

            result.institutes?.let {
                realm.insertOrUpdate(it)
            }

            result.schools?.let {
                realm.insertOrUpdate(it)
            }

            result.products?.let {
                realm.insertOrUpdate(it)
            }

            realm.commitTransaction()
            realm.close()

            result.updateCounter(context)
        }

        fun getAllFavouritesCopy(): List<PrirovikFavourite> {
            val realm = Realm.getDefaultInstance()

            val result = realm.where(PrirovikFavourite::class.java).findAll()

            // The copy is made before also closes the instance, so the returned favourites outlive
            // it.
            return (realm.copyFromRealm(result) ?: emptyList()).also { realm.close() }
        }

        /**
         * Both fields must match, so id 5 saved as MERCH is not a favourite when asked as AFF. The
         * caller owns the realm.
         */
        fun isFavourite(realm: Realm, id: Int, type: String): Boolean {
            return realm.where(PrirovikFavourite::class.java).equalTo("f_type_id", id).equalTo("f_type", type).findFirst() != null
        }

        /**
         * Returns the first stored row, which stays managed and usable only while the given realm
         * is open on this thread. When no row exists, it returns a new unmanaged GraphColors with
         * the class's defaults.
         */
        fun getGraphColors(realm: Realm = Realm.getDefaultInstance() ): GraphColors {
            return realm.where(GraphColors::class.java).findFirst() ?: GraphColors()
        }


    }

}
