/*
 * Displays Notification entries as text-only notification_item rows in a RecyclerView, with a
 * title and a body, and reports taps to a caller-supplied listener. onBindViewHolder fetches the
 * entry at the given position and bindNotification writes it into the row and keeps it on the
 * holder. When a row is tapped, its click handler passes the kept entry to the
 * NotificationClickListener received in the constructor. No images are loaded here, unlike the
 * other list adapters.
 */
package com.cylanex.apps.goldmynetv2.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.models.Notification

class NotificationAdapter(var context: Context, private val data:List<Notification>, listener: NotificationClickListener): RecyclerView.Adapter<NotificationAdapter.NotificationEntryViewHolder>() {
    private val inflater:LayoutInflater = LayoutInflater.from(this.context)
    /**
     * Assigned in init from the non-null constructor argument, so the !! in onClick holds once the
     * adapter exists.
     */
    private var notificationClickListener: NotificationClickListener? =null

    interface NotificationClickListener{
        fun onNotificationClick(notification: Notification)
    }
    init {
        this.notificationClickListener =listener
    }

    inner class NotificationEntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val tvTitle =itemView.findViewById<TextView>(R.id.tvTitle)!!
        private val tvBody = itemView.findViewById<TextView>(R.id.tvBody)!!
        /**
         * Set on each bind, so a reused holder always carries the notification it currently
         * displays.
         */
        private var notification: Notification ?=null

        fun bindNotification(notification: Notification) {
            this.notification = notification
            this.tvTitle.text = notification.title
            this.tvBody.text =notification.body
        }
        override fun onClick(view: View?) {
            notificationClickListener!!.onNotificationClick(this.notification!!)
        }
        init {
            // One listener per row view, attached when the holder is created rather than on each
            // bind.
            itemView.setOnClickListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationEntryViewHolder {
        // attachToRoot is false; RecyclerView attaches the row after this returns.
        val itemView = inflater.inflate(R.layout.notification_item, parent, false)
        return NotificationEntryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: NotificationEntryViewHolder, position: Int) {
        // position is within 0 until data.size, as reported by getItemCount.
        val notification:Notification =this.data[position]
        holder.bindNotification(notification)
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

}
