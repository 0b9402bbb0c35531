/*
 * Lists News items in a RecyclerView and passes a tapped item back through a callback. For each
 * position, onBindViewHolder gives the item to bindNews, which fills a news_item row with the
 * title and a Picasso thumbnail and keeps the item in the holder. The row's click handler sends
 * that kept item to the NewsClickListener given to the constructor. The adapter reads its list but
 * never changes it.
 */
package com.cylanex.apps.goldmynetv2.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.models.News

class NewsAdapter(var context: Context, private val data:List<News>, listener: NewsClickListener): RecyclerView.Adapter<NewsAdapter.NewsEntryViewHolder>() {
    private val inflater:LayoutInflater = LayoutInflater.from(this.context)
    /**
     * Always non-null after init, because it is copied from the constructor's non-null listener;
     * onClick's !! depends on that.
     */
    private var newsClickListener: NewsClickListener? =null

    interface NewsClickListener{
        fun onNewsClick(news: News)
    }
    init {
        this.newsClickListener =listener
    }

    inner class NewsEntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val tvTitle =itemView.findViewById<TextView>(R.id.tvTitle)!!
        private val tvBody = itemView.findViewById<TextView>(R.id.tvBody)!!
        private val ivPreview  = itemView.findViewById<ImageView>(R.id.ivPreview)!!
        /**
         * Overwritten on every bind, so after recycling a tap reports the item now on screen.
         */
        private var news: News ?=null

        fun bindNews(news: News) {
            this.news = news
            this.tvTitle.text = news.title
            this.tvBody.text = news.title
            // Runs asynchronously: image_placeholder shows until the image arrives, image_missing
            // if it fails, and a later load into this ImageView takes over from the earlier one.
            Picasso.get().load(news.thumbnail_url)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_missing)
                .into(this.ivPreview)
        }
        override fun onClick(view: View?) {
            newsClickListener!!.onNewsClick(this.news!!)
        }
        init {
            // Registered once when the holder is built; rebinding keeps the same listener and only
            // swaps the stored item.
            itemView.setOnClickListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsEntryViewHolder {
        // attachToRoot is false because RecyclerView adds the row; parent supplies the layout
        // params.
        val itemView = inflater.inflate(R.layout.news_item, parent, false)
        return NewsEntryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: NewsEntryViewHolder, position: Int) {
        val news:News =this.data[position]
        holder.bindNews(news)
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

}
