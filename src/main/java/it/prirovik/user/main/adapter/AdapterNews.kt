/*
 * Feeds a RecyclerView with News items, choosing one of two row layouts from each item's
 * news_style and filling whichever views that layout contains. onCreateViewHolder picks the layout
 * from the type getItemViewType returns. ViewHolder looks up its views once, and bind applies
 * text, colours, images and background for each item. Taps go through the holder's click listener
 * to the NewsListner passed in, and every holder uses the adapter's single Realm instance for
 * image lookups.
 */
package it.prirovik.user.main.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.realm.Realm

import it.prirovik.user.R
import it.prirovik.user.model.bodyresp.News
import it.prirovik.user.model.realm.UrlBinRealm
import it.prirovik.user.utils.DateUtils
import it.prirovik.user.utils.GenericUtils

/**
 * listOfNews is read directly on every call, so rows only stay in step with changes to it if a
 * notify call follows each change; realm defaults to the default instance, opened when the adapter
 * is built.
 */
class AdapterNews(
	private val listOfNews: MutableList<News>,
	private val mListner: NewsListner,
	val realm: Realm = Realm.getDefaultInstance()
) : RecyclerView.Adapter<AdapterNews.ViewHolder>()
{
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
	{
		// The plain news layout is inflated first and is replaced only for image-only rows.
		var view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_news, parent, false)
		if (viewType == IMAGE_ONLY_TYPE) {
			view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_news_image, parent, false)
		}
		return ViewHolder(view)
	}
	
	override fun getItemCount(): Int
	{
		return listOfNews.size
	}
	
	override fun getItemViewType(position: Int): Int
	{
		val news = listOfNews[position]
		// Only the styles "img_128" and "img" map to the image layout; any other value, including
		// null, gives the regular cell.
		if (news.news_style == "img_128" || news.news_style == "img") {
			return IMAGE_ONLY_TYPE
		} else {
			return NEWS_CELL_TYPE
		}
	}
	
	override fun onBindViewHolder(holder: ViewHolder, position: Int)
	{
		holder.bind(listOfNews[position])
	}
	
	open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener
	{
		
		// findViewById gives null when the inflated layout lacks the id, so every use below goes
		// through ?. and a missing view is simply skipped.
		val backImage: ImageView? = itemView.findViewById(R.id.back_image)
		val primaryImage: ImageView? = itemView.findViewById(R.id.primary_image)
		val titleNews: TextView? = itemView.findViewById(R.id.title_news)
		val descriptionNews: TextView? = itemView.findViewById(R.id.description_news)
		val dateNews: TextView? = itemView.findViewById(R.id.date_news)
		
		init
		{
			itemView.setOnClickListener(this)
		}
		
		override fun onClick(v: View?)
		{
			// adapterPosition is read at click time, so the item matches the row's current
			// position rather than the one it was bound at.
			mListner.clickNews(listOfNews[adapterPosition])
		}
		
		fun bind(news: News)
		{
			// Holders are recycled, so every branch sets visibility and colour explicitly;
			// otherwise a previous item's state would carry over into this row.
			if (TextUtils.isEmpty(news.news_title)) {
				titleNews?.visibility = View.GONE
			} else {
				titleNews?.visibility = View.VISIBLE
				titleNews?.text = news.news_title
				// A null title colour falls back to black.
				if (news.news_title_color != null) {
					titleNews?.setTextColor(GenericUtils.getColorFromString(news.news_title_color!!))
				} else {
					titleNews?.let { it.setTextColor(ContextCompat.getColor(it.context, R.color.black)) }
				}
			}
			
			if (news.news_date == null) {
				dateNews?.visibility = View.GONE
			} else {
				dateNews?.visibility = View.VISIBLE
				dateNews?.text = DateUtils.DateToLocalFormat(news.news_date!!)
			}
			
			// The date follows the subtitle's colour; with no subtitle, or a subtitle without a
			// colour, the date goes back to black.
			if (TextUtils.isEmpty(news.news_subtitle)) {
				descriptionNews?.visibility = View.GONE
				dateNews?.let { it.setTextColor(ContextCompat.getColor(it.context, R.color.black)) }
			} else {
				descriptionNews?.visibility = View.VISIBLE
				descriptionNews?.text = news.news_subtitle
				if (news.news_subtitle_color != null) {
					descriptionNews?.setTextColor(GenericUtils.getColorFromString(news.news_subtitle_color!!))
					dateNews?.setTextColor(GenericUtils.getColorFromString(news.news_subtitle_color!!))
				} else {
					descriptionNews?.let { it.setTextColor(ContextCompat.getColor(it.context, R.color.black)) }
					dateNews?.let { it.setTextColor(ContextCompat.getColor(it.context, R.color.black)) }
				}
			}
			
			// setImage returns whether an image was set, and that result alone decides whether the
			// primary image is shown.
			if (UrlBinRealm.setImage(realm, primaryImage, news.news_img?.url)) {
				primaryImage?.visibility = View.VISIBLE
			} else {
				primaryImage?.visibility = View.GONE
			}
			
			if (UrlBinRealm.setImage(realm, backImage, news.news_background_img?.url)) {
				backImage?.visibility = View.VISIBLE
				// Only "fill" crops the image to fill the view; any other value, including null,
				// fits the whole image inside it.
				if (news.news_background_img_scale == "fill") {
					backImage?.scaleType = ImageView.ScaleType.CENTER_CROP
				} else {
					backImage?.scaleType = ImageView.ScaleType.FIT_CENTER
				}
			} else {
				backImage?.setImageDrawable(null)
			}
			
			// A null background colour resets the row to white, so a recycled row doesn't keep an
			// earlier colour.
			if (news.news_background_color == null) {
				itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
			} else {
				itemView.setBackgroundColor(GenericUtils.getColorFromString(news.news_background_color!!))
			}
		}
	}
	
	companion object
	{
		// Returned by getItemViewType and matched in onCreateViewHolder.
		const val IMAGE_ONLY_TYPE = 0
		const val NEWS_CELL_TYPE = 1
	}
}
