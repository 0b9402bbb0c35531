/*
 * Shows a list of Music entries in a RecyclerView and reports taps back to the caller.
 * onBindViewHolder hands the entry at each position to bindMusic, which fills a music_item row
 * with the title and a thumbnail loaded by Picasso and stores the entry in the holder. A tap on a
 * row calls the MusicClickListener given to the constructor with that stored entry. RecyclerView
 * binds a row before showing it, so the stored entry is set by the time the row can be tapped.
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
import com.cylanex.apps.goldmynetv2.models.Music

class MusicAdapter(var context: Context, private val data:List<Music>, listener: MusicClickListener): RecyclerView.Adapter<MusicAdapter.MusicEntryViewHolder>() {
    private val inflater:LayoutInflater = LayoutInflater.from(this.context)
    /**
     * Nullable, but init sets it from the non-null constructor parameter, which is what the !! in
     * onClick relies on.
     */
    private var musicClickListener: MusicClickListener? =null

    interface MusicClickListener{
        fun onMusicClick(music: Music)
    }
    init {
        this.musicClickListener =listener
    }

    inner class MusicEntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val tvTitle =itemView.findViewById<TextView>(R.id.tvTitle)!!
        private val tvBody = itemView.findViewById<TextView>(R.id.tvBody)!!
        private val ivPreview  = itemView.findViewById<ImageView>(R.id.ivPreview)!!
        /**
         * Replaced on every bind, so a recycled holder reports the entry it shows now, not the one
         * it showed earlier.
         */
        private var music: Music ?=null

        fun bindMusic(music: Music) {
            this.music = music
            this.tvTitle.text = music.title
            this.tvBody.text = music.title
            // Loads the image asynchronously, showing image_placeholder while loading and
            // image_missing if loading fails; a new load into the same ImageView replaces the
            // earlier request for it.
            Picasso.get().load(music.thumbnail_url)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_missing)
                .into(this.ivPreview)
        }
        override fun onClick(view: View?) {
            musicClickListener!!.onMusicClick(this.music!!)
        }
        init {
            // Set once per row view when the holder is created, not on every bind.
            itemView.setOnClickListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicEntryViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = inflater.inflate(R.layout.music_item, parent, false)
        return MusicEntryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MusicEntryViewHolder, position: Int) {
        val music:Music =this.data[position]
        holder.bindMusic(music)
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

}
