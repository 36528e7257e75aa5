/*
 * Shows parent categories with their child categories and lets the user expand a parent, switch
 * one child's enabled flag, or toggle all of a parent's children at once. onCreate builds one
 * CatWithChilds per parent from RealmUtils and hands the list to CategoriesAdapter, which calls
 * back into the three ListnerCat methods here. Each toggle changes the in-memory PrirovikCat,
 * writes the new flag through RealmUtils.updateInternalCat, then asks the adapter to redraw the
 * affected row. The top bar's home button opens MainActivity.
 */
package it.prirovik.user.map

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import it.prirovik.user.R
import it.prirovik.user.databinding.ActivityFilterCategoryMapBinding
import it.prirovik.user.main.MainActivity
import it.prirovik.user.map.adapter.CategoriesAdapter
import it.prirovik.user.map.adapter.ListnerCat
import it.prirovik.user.model.realm.PrirovikCat
import it.prirovik.user.utils.GenericUtils
import it.prirovik.user.utils.RealmUtils

class FilterCategoryMapActivity : AppCompatActivity(), View.OnClickListener, ListnerCat
{
	
	private lateinit var binding: ActivityFilterCategoryMapBinding
	// Shared with the adapter; the callbacks change its items in place and then refresh the row.
	val listCatChilds = mutableListOf<CatWithChilds>()
	
	override fun onClick(v: View?)
	{
		when (v?.id) {
			R.id.home_button -> {
				MainActivity.startMainActivity(this)
			}
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		binding = ActivityFilterCategoryMapBinding.inflate(layoutInflater)
		setContentView(binding.root)
		
		binding.topBarLay.homeButton.setOnClickListener(this)
		binding.recycleCat.layoutManager = LinearLayoutManager(this)
		
		val listCatFather = RealmUtils.getFatherCat()
		listCatFather.forEach { cat ->
			val catChild = CatWithChilds()
			catChild.father = cat
			catChild.childs = RealmUtils.getChildCat(cat.cat_id)
			listCatChilds.add(catChild)
		}
		binding.recycleCat.adapter = CategoriesAdapter(listCatChilds, this)
	}
	
	override fun onResume()
	{
		super.onResume()
		// Runs on every resume, not just at creation, so the top bar is refilled when the user
		// returns from another screen.
		GenericUtils.fillTopBar(this, binding.topBarLay.prirovikText, binding.topBarLay.nameUser, binding.topBarLay.userImage)
	}
	
	override fun clickOpenClose(item: CatWithChilds, pos: Int)
	{
		item.open = !item.open
		// Only the open flag changes, and the row at pos is redrawn to reflect it.
		binding.recycleCat.adapter?.notifyItemChanged(pos)
	}
	
	override fun clickSelectCat(item: PrirovikCat, pos: Int)
	{
		// Both the in-memory flag and the stored one are updated before the redraw, so the row
		// shows the new value.
		item.internalEnable = !item.internalEnable
		RealmUtils.updateInternalCat(item.cat_id, item.internalEnable)
		binding.recycleCat.adapter?.notifyItemChanged(pos)
	}
	
	override fun clickOpenCloseFather(item: CatWithChilds, pos: Int)
	{
		// If every child is enabled, disable them all; otherwise enable them all
		var allSel: Boolean
		// Example: children enabled true, false, true give allSel false, so all three become
		// enabled; true, true, true give allSel true, so all become disabled. An empty list leaves
		// nothing to change, and a null list skips straight to the redraw.
		item.childs?.let {
			allSel = true
			it.forEach { cat ->
				if (!cat.internalEnable) {
					allSel = false
				}
			}
			
			it.forEach { cat ->
				cat.internalEnable = !allSel
				RealmUtils.updateInternalCat(cat.cat_id, !allSel)
			}
		}
		binding.recycleCat.adapter?.notifyItemChanged(pos)
	}
	
	companion object
	{
		
		fun startActivity(context: Context)
		{
			context.startActivity(Intent(context, FilterCategoryMapActivity::class.java))
		}
		
		fun startActivityForResult(activity: Activity, requestCode: Int)
		{
			activity.startActivityForResult(Intent(activity, FilterCategoryMapActivity::class.java), requestCode)
		}
	}
}
