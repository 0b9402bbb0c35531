/*
 * Shows a list of Comment objects in a RecyclerView, one comment_item row per entry. Each row
 * shows the author's name, the body and the date. RecyclerView asks onCreateViewHolder for rows,
 * then onBindViewHolder takes the comment at that position and passes it to the holder's
 * bindComment. The adapter keeps the list it was given and never changes it, and it sets up no
 * click handling.
 */
package com.cylanex.apps.goldmynetv2.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.models.Comment

class CommentsAdapter(var context: Context, private val data:List<Comment>): RecyclerView.Adapter<CommentsAdapter.CommentEntryViewHolder>() {
    /**
     * Created once from the constructor context and reused to inflate every row.
     */
    private val inflater:LayoutInflater = LayoutInflater.from(this.context)
    inner class CommentEntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The !! makes holder creation fail at once if comment_item lacks any of these view ids.
        private val tvDate =itemView.findViewById<TextView>(R.id.tvDate)!!
        private val tvAuthor = itemView.findViewById<TextView>(R.id.tvAuthor)!!
        private val tvComment  = itemView.findViewById<TextView>(R.id.tvComment)!!
        private var comment: Comment? = null

        fun bindComment(comment: Comment) {
            this.comment = comment
            this.tvAuthor.text = comment.author.name
            this.tvComment.text = comment.body
            this.tvDate.text = comment.date
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentEntryViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are resolved against it.
        val itemView = inflater.inflate(R.layout.comment_item, parent, false)
        return CommentEntryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CommentEntryViewHolder, position: Int) {
        // position always lies in 0 until getItemCount(), which is data.size, so an empty list
        // means this is never called.
        val comment:Comment =this.data[position]
        holder.bindComment(comment)
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

}
