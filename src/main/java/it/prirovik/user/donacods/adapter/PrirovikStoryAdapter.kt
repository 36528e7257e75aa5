/*
 * Shows a list of transactions as a vertical timeline in a RecyclerView, one row per transaction.
 * onBindViewHolder branches on each transaction's dont_prop_type string, looks up the related
 * record through RealmUtils, and builds the row's texts, image and accent color. It then passes
 * them to the holder's bind in a fixed positional order. bind hides every text view whose value is
 * null or empty and tints the row's connector lines and rounded backgrounds. All lookups made
 * while binding share the adapter's one Realm instance, and nothing in the adapter closes it.
 */
package it.prirovik.user.donacods.adapter

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.model.bodyresp.TransactionPrirovik
import it.prirovik.user.utils.DateUtils
import it.prirovik.user.utils.RealmUtils

import java.util.Date

/**
 * The default Realm is opened when the adapter is constructed, on the constructing thread; Realm
 * instances are confined to that thread, so rows must be bound on the same thread, normally the UI
 * thread.
 */
class PrirovikStoryAdapter(val listOfTransaction : List<TransactionPrirovik>,
                          val realm: Realm = Realm.getDefaultInstance()) :
    RecyclerView.Adapter<PrirovikStoryAdapter.Vieholder>() {

    override
    fun onCreateViewHolder(parent: ViewGroup,
                           viewType: Int): Vieholder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's own layout params apply.
        val view= LayoutInflater.from(parent.context).inflate(R.layout.story_adapter,parent,false)
        return Vieholder(view)
    }

    override
    fun getItemCount(): Int = listOfTransaction.size

    override
    fun onBindViewHolder(holder: Vieholder, position: Int) {
        var transaction=listOfTransaction[position]

        // Graph colors are read from Realm on every bind, so a change stored there shows up as
        // soon as rows are rebound.
        val graphColors=RealmUtils.getGraphColors(realm)

        // The top connector is hidden on the first row and the bottom one on the last, so the
        // timeline does not run past either end; with 3 items, row 0 has no top line, row 2 has no
        // bottom line and row 1 shows both, and with 1 item both are hidden. Both branches set
        // visibility because holders are recycled between positions.
        if (position==0) holder.lineTop.visibility= View.GONE
        else holder.lineTop.visibility= View.VISIBLE

        if (position == listOfTransaction.size-1) holder.lineBottom.visibility= View.GONE
        else holder.lineBottom.visibility= View.VISIBLE

        val context=holder.itemView.context

        // Each branch passes twelve positional arguments to bind, and a null or empty text hides
        // that field. A type not listed here does not call bind.
        when(transaction.dont_prop_type){
            "group" -> {
                // dont_prop_type_id must be non-null or the !! throws. If the group is not found,
                // the name and description are null and hidden, the image id falls back to 0, and
                // the type label reads scholastic, because only a g_type of "family" selects the
                // family label.
                val group = RealmUtils.getGroup(transaction.dont_prop_type_id!!)

                holder.bind(transaction.dont_date,null,
                        group?.g_name,
                        null,
                        String.format("%s %s",
                                context.getString(R.string.group),
                                if (group?.g_type=="family") context.getString(R.string.family)
                                else context.getString(R.string.scholastic)
                        ),
                        null,
                        group?.g_desc,
                        null,
                        null,
                        null,
                        RealmUtils.getGroupImageDraw(holder.itemView.context,
                                group?.g_id ?: 0,realm),
                        graphColors.getColor(graphColors.group)
                )
            }
            "mercho" -> {
                val merchO = RealmUtils.getMerchO(transaction.dont_prop_type_id!!)
                // A null or zero amount hides the amount field; for example, 12.5 becomes "12.50
                // €". String.format uses the default locale, so an Italian locale gives "12,50 €".
                holder.bind(transaction.dont_date,
                        null,
                        merchO?.mercho_name,
                        null,
                        null,
                        null,
                        merchO?.mercho_desc,
                        if (transaction.amount!=null&&transaction.amount!=0.0) String.format("%.2f €", transaction.amount)
                        else null,
                        null,
                        null,
                        RealmUtils.getMerchOImageDraw(holder.itemView.context,
                                merchO?.mercho_id ?: 0,realm),
                        graphColors.getColor(graphColors.mercho)
                )
            }
            "merch" -> {
                val merch = RealmUtils.getMerch(transaction.dont_prop_type_id!!)
                // Unlike the other entity rows, this one fills the action line with the
                // emit-on-request label and prefixes the amount with the value label.
                holder.bind(transaction.dont_date,
                        context.getString(R.string.emit_on_request),
                        merch?.merch_name,
                        null,
                        null,
                        null,
                        merch?.merch_desc,
                        if (transaction.amount!=null&&transaction.amount!=0.0)
                            String.format("%s %.2f €",
                                    context.getString(R.string.value),
                                    transaction.amount)
                        else null,
                        null,
                        null,
                        RealmUtils.getMerchImageDraw(holder.itemView.context,
                                merch?.merch_id ?: 0,realm),
                        graphColors.getColor(graphColors.merch)
                )
            }
            "school" -> {
                // Same layout as the mercho row, but with school data and the school color.
                val school = RealmUtils.getSchool(transaction.dont_prop_type_id!!)
                holder.bind(transaction.dont_date,
                        null,
                        school?.school_name,
                        null,
                        null,
                        null,
                        school?.school_desc,
                        if (transaction.amount!=null&&transaction.amount!=0.0)
                            String.format("%.2f €",
                                    transaction.amount)
                        else null,
                        null,
                        null,
                        RealmUtils.getSchoolImageDraw(holder.itemView.context,
                                school?.school_id ?: 0,realm),
                        graphColors.getColor(graphColors.school)
                )
            }
            "is" -> {
                val inst = RealmUtils.getInstitute(transaction.dont_prop_type_id!!)
                // Institutes pass no description, so only the name, the amount and the image are
                // shown.
                holder.bind(transaction.dont_date,null,
                        inst?.is_name,
                        null,
                        null,
                        null,
                        null,
                        if (transaction.amount!=null&&transaction.amount!=0.0)
                            String.format("%.2f €",
                                    transaction.amount)
                        else null,
                        null,
                        null,
                        RealmUtils.getInstituteImageDraw(holder.itemView.context,
                                inst?.is_id ?: 0,realm),
                        graphColors.getColor(graphColors.institute)
                )
            }
            "aff" -> {
                // An affiliate that is not found still binds, with its name and description hidden
                // and image id 0.
                val aff = RealmUtils.getAff(transaction.dont_prop_type_id!!)
                holder.bind(transaction.dont_date,null,
                        aff?.aff_name,
                        null,
                        null,
                        null,
                        aff?.aff_desc,
                        if (transaction.amount!=null&&transaction.amount!=0.0)
                            String.format("%.2f €",
                                    transaction.amount)
                        else null,
                        null,
                        null,
                        RealmUtils.getAffImageDraw(holder.itemView.context,
                                aff?.aff_id ?: 0,realm),
                        graphColors.getColor(graphColors.aff)
                )
            }
            "exp" -> {
                // An "exp" transaction must carry an expense, and the expense must have exp_aff_id
                // set, or the !! throws. The image comes from the affiliate's stored URL, not from
                // the expense.
                val exp=transaction.expense!!

                val url=RealmUtils.getUrlObjFromRealm("aff",exp.exp_aff_id!!,realm)

                // product name when available, otherwise the expense name
                var itemName=exp.exp_name

                // When products are present, the name of the product at exp_prodc_id replaces the
                // expense name; a missing product falls back to exp_name.
                val products=exp.exp_products

                if (products!=null){
                    val prodC=products.get(exp.exp_prodc_id)
                    itemName=prodC?.prodc_name ?: exp.exp_name
                }

                var type: String?=null

                // Only aff_type "u" selects the family label; any other value, including an
                // affiliate that was not found, selects the school label. The resulting "label:
                // name" text goes into the recipient slot.
                val aff=RealmUtils.getAff(exp.exp_aff_id)
                if (aff?.aff_type=="u"){
                    type=String.format("%s: %s",
                            context.getString(R.string.aff_family),
                            aff!!.aff_name)
                }else{
                    type=String.format("%s: %s",
                            context.getString(R.string.aff_school),
                            aff?.aff_name
                    )
                }

                // Expense rows always show both figures: the expense amount in the amount slot and
                // the running total in the sum slot.
                holder.bind(
                        transaction.dont_date,
                        holder.itemView.context.getString(R.string.action_expended),
                        itemName,
                        null,
                        null,
                        null,
                        exp.exp_desc,
                        String.format("%s %.2f €",
                                context.getString(R.string.expense_amount),
                                exp.exp_amount),
                        String.format("%s %.2f €",
                                context.getString(R.string.total_prirovik),
                                exp.exp_sum),
                        type,
                        RealmUtils.getDrawableFromRealm(holder.itemView.context,url,realm),
                        graphColors.getColor(graphColors.exp)
                )
            }
            "user" -> {
                // The display name joins u_name and u_surname with a single space.
                val user = RealmUtils.getUser(transaction.dont_prop_type_id!!)
                holder.bind(transaction.dont_date,
                        holder.itemView.context.getString(R.string.action_associated),
                        String.format("%s %s",
                                user?.u_name,
                                user?.u_surname),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        RealmUtils.getUserImageDraw(holder.itemView.context,
                                user?.u_id ?: 0,realm),
                        graphColors.getColor(graphColors.user)
                )
            }
            "donat" -> {
                val donat=transaction.donation

                // The image is looked up by the donation's target type and id, so donat_to_type
                // and donat_to_type_id must both be present.
                val url=RealmUtils.getUrlObjFromRealm(donat!!.donat_to_type,donat.donat_to_type_id!!,realm)

                // Only "is" and "school" targets are looked up by name; any other target type
                // shows the generic group label.
                val donatName=when(donat.donat_to_type){
                    "is" -> RealmUtils.getInstitute(donat.donat_to_type_id!!)?.is_name
                    "school" -> RealmUtils.getSchool(donat.donat_to_type_id!!)?.school_name
                    else -> context.getString(R.string.group)
                }

                // The donated sum goes in the sum slot rather than the amount slot, so it sits
                // where expense rows show their total.
                holder.bind(transaction.dont_date,
                        String.format("%s %s",
                                context.getString(R.string.action_donated),
                                donatName),
                        null,
                        null,
                        null,
                        null,
                        donat.donat_desc,
                        null,
                        String.format("%s %.2f €",
                                context.getString(R.string.donation_amount),
                                donat.donat_sum),
                        null,
                        RealmUtils.getDrawableFromRealm(holder.itemView.context,url,realm),
                        graphColors.getColor(graphColors.donat)
                )
            }
        }
    }

    /**
     * Every child view is looked up once here, so bind does not call findViewById for each row it
     * shows.
     */
    inner class Vieholder : RecyclerView.ViewHolder {

        val dateText : TextView
        val actionText : TextView
        val nameText : TextView
        val idText : TextView
        val typeText : TextView
        val statusText : TextView
        val descText: TextView
        val amountText : TextView
        val sumText : TextView
        val recipientText : TextView
        val imageCircle : ImageView
        val frameImage : View
        val lineTop : View
        val lineBottom : View
        val lineCenter : View
        val mainFrame : View

        constructor(itemView : View) : super(itemView){
            dateText=itemView.findViewById(R.id.date_text)
            actionText=itemView.findViewById(R.id.action_text)
            nameText = itemView.findViewById(R.id.name_text)
            idText = itemView.findViewById(R.id.id_text)
            typeText = itemView.findViewById(R.id.type_text)
            statusText = itemView.findViewById(R.id.status_text)
            descText = itemView.findViewById(R.id.desc_text)
            amountText = itemView.findViewById(R.id.amount_text)
            sumText = itemView.findViewById(R.id.sum_text)
            recipientText = itemView.findViewById(R.id.recipient_text)
            imageCircle = itemView.findViewById(R.id.image_circle)
            frameImage = itemView.findViewById(R.id.frame_image)
            lineTop = itemView.findViewById(R.id.line_top)
            lineBottom = itemView.findViewById(R.id.line_bottom)
            lineCenter = itemView.findViewById(R.id.line_center)
            mainFrame = itemView.findViewById(R.id.main_frame)
        }

        /**
         * Arguments are positional and most are nullable Strings, so any call that swaps two of
         * them still compiles. Keep the order in step with the calls in onBindViewHolder.
         */
        fun bind(dateItem : Date?,
                 actionItem : String?,
                 nameItem : String?,
                 idItem : String?,
                 typeItem : String?,
                 statusItem : String?,
                 descItem : String?,
                 amounItem : String?,
                 sumItem : String?,
                 recepientItem : String?,
                 image : Drawable?,
                 color : Int?){
            val date=DateUtils.DateToShortLocalFormat(dateItem)

            updateField(dateText,date)
            updateField(actionText,actionItem)
            updateField(nameText,nameItem)
            updateField(idText,if (idItem==null) null
            else idText.context.getString(R.string.id).format(idItem))
            updateField(typeText,typeItem)
            updateField(statusText,statusItem)
            updateField(descText,descItem)
            updateField(amountText,amounItem)
            updateField(sumText,sumItem)
            updateField(recipientText,recepientItem)

            // Passing a null image clears the one left by the holder's previous row.
            imageCircle.setImageDrawable(image)

            // A null color skips tinting, so the lines and backgrounds keep whatever a previous
            // bind gave them.
            if (color!=null){
                val colorstate=ColorStateList.valueOf(color)
                // Two separate drawables are loaded so that each view owns its background; a
                // single Drawable set on two views would share its bounds and callback.
                val background=DrawableCompat.wrap(ContextCompat.getDrawable(imageCircle.context,
                        R.drawable.radius_background)!!)
                val background2=DrawableCompat.wrap(ContextCompat.getDrawable(imageCircle.context,
                        R.drawable.radius_background)!!)

                DrawableCompat.setTintList(background,colorstate)
                DrawableCompat.setTintList(background2,colorstate)

                lineTop.setBackgroundColor(color)
                lineBottom.setBackgroundColor(color)
                lineCenter.setBackgroundColor(color)

                mainFrame.background=background
                frameImage.background=background2
            }
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so either one hides the view.
         * Visibility is set in both branches because a recycled holder may have had the view
         * hidden or shown.
         */
        private fun updateField(t : TextView, value : String?){
            if (TextUtils.isEmpty(value)){
                t.visibility= View.GONE
            }else{
                t.visibility= View.VISIBLE
                t.text=value
            }
        }

        private fun updateField(t : TextView, value : Double?){
            if (value==null){
                t.visibility= View.GONE
            }else{
                t.visibility= View.VISIBLE
                t.text=String.format("%.2f €",value)
            }
        }
    }
}
