/*
 * Presents Video entries in a RecyclerView and reports which one was tapped. onBindViewHolder
 * passes the video at each position to bindVideo, which fills a video_item row with the title and
 * a Picasso-loaded thumbnail and remembers the video in the holder. A tap on the row sends the
 * remembered video to the VideoClickListener handed to the constructor. The same holder is reused
 * across positions, so whatever the last bind stored is what a tap reports.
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
import com.cylanex.apps.goldmynetv2.models.Video

class VideosAdapter(var context: Context, private val data:List<Video>, listener: VideoClickListener): RecyclerView.Adapter<VideosAdapter.VideoEntryViewHolder>() {
    private val inflater:LayoutInflater = LayoutInflater.from(this.context)
    /**
     * Starts as null but init fills it from the non-null constructor parameter, so onClick's !!
     * cannot fail after construction.
     */
    private var videoClickListener: VideoClickListener? =null

    interface VideoClickListener{
        fun onVideoClick(video: Video)
    }
    init {
        this.videoClickListener =listener
    }

    inner class VideoEntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val tvTitle =itemView.findViewById<TextView>(R.id.tvTitle)!!
        private val tvBody = itemView.findViewById<TextView>(R.id.tvBody)!!
        private val ivPreview  = itemView.findViewById<ImageView>(R.id.ivPreview)!!
        /**
         * Holds the video from the most recent bind; the click handler reads it.
         */
        private var video: Video ?=null

        fun bindVideo(video: Video) {
            this.video = video
            this.tvTitle.text = video.title
            this.tvBody.text = video.title
            // Loads asynchronously, with image_placeholder during the load and image_missing on
            // failure; loading again into this ImageView replaces any earlier pending request.
            Picasso.get().load(video.thumbnail_url)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_missing)
                .into(this.ivPreview)
        }
        override fun onClick(view: View?) {
            videoClickListener!!.onVideoClick(this.video!!)
        }
        init {
            // Attached once per holder, so the listener lives as long as the row view and only the
            // stored video changes.
            itemView.setOnClickListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoEntryViewHolder {
        // attachToRoot is false since RecyclerView inserts the row itself.
        val itemView = inflater.inflate(R.layout.video_item, parent, false)
        return VideoEntryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: VideoEntryViewHolder, position: Int) {
        val video:Video =this.data[position]
        holder.bindVideo(video)
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

}
