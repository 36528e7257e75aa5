/*
 * Shows each parent category as a row with its name, icon, expand arrow and check box. While the
 * entry is open, the row also holds one inflated sub-row per child. Every tap is passed to
 * ListnerCat together with the row's current adapterPosition. A change in open or checked state
 * appears only after the listener updates the objects and the adapter rebinds the row.
 */
package it.prirovik.user.map.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import it.prirovik.user.R
import it.prirovik.user.map.CatWithChilds
import it.prirovik.user.utils.RealmUtils

/**
 * Lists parent categories with their children. The open state and the checked state live on the
 * CatWithChilds and PrirovikCat objects; this adapter only renders them and reports clicks with the
 * row position.
 */
class CategoriesAdapter(
    val listCatChilds: List<CatWithChilds>,
    val mListner: ListnerCat
) :
    RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_cat, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listCatChilds.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listCatChilds[position])

    }

    /**
     * Name, arrow, icon and check box share this one listener, and onClick tells them apart by
     * view id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val catName = itemView.findViewById<TextView>(R.id.cat_name)
        val imageDown = itemView.findViewById<ImageView>(R.id.image_down)
        val linearLay = itemView.findViewById<LinearLayout>(R.id.childs_lines)
        val imageCheck = itemView.findViewById<ImageView>(R.id.image_check)
        val imageIcon = itemView.findViewById<ImageView>(R.id.image_icon)

        init {
            catName.setOnClickListener(this)
            imageDown.setOnClickListener(this)
            imageCheck.setOnClickListener(this)
            imageIcon.setOnClickListener(this)

        }

        override fun onClick(v: View?) {
            // The name, arrow and icon all go to clickOpenClose. Only the parent check box goes to
            // clickOpenCloseFather. The position is read at tap time.
            if (v?.id == R.id.cat_name || v?.id == R.id.image_down || v?.id == R.id.image_icon) {
                mListner.clickOpenClose(listCatChilds[adapterPosition], adapterPosition)
            } else if (v?.id == R.id.image_check) {
                mListner.clickOpenCloseFather(listCatChilds[adapterPosition], adapterPosition)
            }
        }

        fun bind(catWithChilds: CatWithChilds) {
            // father must not be null. The name assignment tolerates null, but the icon call
            // asserts father with !!.
            catName.text = catWithChilds.father?.cat_name
            imageIcon.setImageDrawable(
                RealmUtils.getCatImageDraw(
                    imageIcon.context,
                    catWithChilds.father!!
                )
            )
            var allChecked = true
            // Child rows are removed and rebuilt on every bind because a recycled holder may still
            // contain sub-rows from another parent.
            linearLay.removeAllViews()
            if (catWithChilds.open) {
                catWithChilds.childs?.let {
                    it.forEach {
                        val childView = LayoutInflater.from(linearLay.context)
                            .inflate(R.layout.adapter_cat_child, linearLay, false)
                        childView.findViewById<TextView>(R.id.cat_child_name).text = it.cat_name
                        childView.findViewById<ImageView>(R.id.image_icon)
                            .setImageDrawable(
                                RealmUtils.getCatImageDraw(
                                    childView.context,
                                    it
                                )
                            )
                        val imageCheck = childView.findViewById<ImageView>(R.id.image_check)
                        // A child's box is drawn filled when its internalEnable is true and as an
                        // outline otherwise.
                        imageCheck.setImageDrawable(
                            AppCompatResources.getDrawable(
                                imageDown.context,
                                if (it.internalEnable)
                                    R.drawable.ic_check_box
                                else
                                    R.drawable.ic_check_box_outline
                            )
                        )
                        // The tap passes the child PrirovikCat together with the parent row's
                        // adapterPosition, read when the tap happens.
                        childView.setOnClickListener { _ -> mListner.clickSelectCat(it, adapterPosition) }
                        linearLay.addView(childView)
                    }

                }
                imageDown.setImageDrawable(
                    AppCompatResources.getDrawable(imageDown.context, R.drawable.ic_arrow_drop_up)
                )
            } else {
                imageDown.setImageDrawable(
                    AppCompatResources.getDrawable(imageDown.context, R.drawable.ic_arrow_drop_down)
                )
            }
            // allChecked is worked out over every child whether the row is open or closed.
            // return@forEach only moves on to the next child; it does not stop the loop, but once
            // the flag is false it stays false. Children with flags true, false, true give false.
            // A null or empty child list leaves it true.
            catWithChilds.childs?.let {
                it.forEach {
                    if (!it.internalEnable) {
                        allChecked = false
                        return@forEach
                    }
                }
            }
            // The parent box is filled only when every child is enabled, so it reflects the
            // children rather than any state of the parent itself.
            imageCheck.setImageDrawable(
                AppCompatResources.getDrawable(
                    imageCheck.context,
                    if(!allChecked)
                        R.drawable.ic_check_box_outline
                    else
                        R.drawable.ic_check_box
                )
            )

        }
    }

}
