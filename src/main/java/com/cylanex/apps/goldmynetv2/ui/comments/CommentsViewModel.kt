/*
 * Holds the comment list for one screen and keeps it in step with the server through two
 * asynchronous requests. listComments replaces the whole list with the server's data, while
 * addComment appends the single created comment to the current list. Both update only on a 200
 * response with a body.
 */
package com.cylanex.apps.goldmynetv2.ui.comments

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cylanex.apps.goldmynetv2.RestInterface
import com.cylanex.apps.goldmynetv2.models.Comment
import com.cylanex.apps.goldmynetv2.models.CommentsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentsViewModel : ViewModel() {

    /**
     * Starting with an empty list keeps the value non-null, which the assertion in addComment
     * relies on.
     */
    private val _comments = MutableLiveData<List<Comment>>().apply {
        value = ArrayList()
    }
    val comments: LiveData<List<Comment>> = _comments

    fun listComments(context: Context, id: Int) {
        val api = RestInterface.create(context)
        api.getComments(id).enqueue(object : Callback<CommentsResponse> {
            override fun onFailure(call: Call<CommentsResponse>, t: Throwable) {
                Log.d("response", t.toString())
            }
            override fun onResponse(call: Call<CommentsResponse>, response: Response<CommentsResponse>) {
                Log.d("NVM", "onResponse()")
                val commentList = response.body()
                if (commentList != null && response.code() == 200) {
                    _comments.value = commentList.data
                } else {
                    Log.d("NVM", "response is null")
                }
            }
        })
    }

    fun addComment(context: Context, email:String, password:String, video: Int, comment: String) {
        Log.d("CVM", "addComment")
        val api = RestInterface.create(context)
        api.addComment(email, password, video, comment).enqueue(object : Callback<Comment> {
            override fun onFailure(call: Call<Comment>, t: Throwable) {
                Log.d("CVM", t.localizedMessage.toString())
                Log.d("CVM", "onFailure")
            }
            override fun onResponse(call: Call<Comment>, response: Response<Comment>) {
                Log.d("CVM", "onResponse")
                val newComment = response.body()
                if (newComment != null && 200 == response.code()) {
                    Log.d("CVM", newComment.body)
                    // plus returns a new list rather than changing the old one, so observers get a
                    // fresh value; a list of 3 becomes 4, with the new comment last.
                    _comments.value = _comments.value!!.plus(newComment)
                } else {
                    Log.d("CVM", "not a 2XX status")
                }
            }
        })
    }
}
