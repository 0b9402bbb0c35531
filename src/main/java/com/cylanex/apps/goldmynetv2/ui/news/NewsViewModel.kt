/*
 * Requests the news list from the REST service on each listNews call and publishes the result
 * through read-only LiveData; Retrofit runs the callback on the main thread, so value can be set
 * directly.
 */
package com.cylanex.apps.goldmynetv2.ui.news

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cylanex.apps.goldmynetv2.RestInterface
import com.cylanex.apps.goldmynetv2.models.News
import com.cylanex.apps.goldmynetv2.models.NewsResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the news fetched from the REST service, starting with an empty list.
 */
class NewsViewModel : ViewModel() {

    /**
     * Starts with an empty list, so observers get an empty list rather than null before a fetch.
     */
    private val _news = MutableLiveData<List<News>>().apply {
        value = mutableListOf()
    }

    val news: LiveData<List<News>> = _news

    fun listNews(context: Context) {
        Log.d("NeVM", "listNews")
        RestInterface.create(context)
            .getNews().enqueue(object : Callback<NewsResponse> {
                // Errors are only logged and the last published list is kept.
                override fun onFailure(call: Call<NewsResponse>, t: Throwable) {
                    Log.d("response", t.toString())
                }

                override fun onResponse(
                    call: Call<NewsResponse>,
                    response: Response<NewsResponse>
                ) {
                    Log.d("NeVM", "onResponse()")
                    // The list changes only for a non-null body with code exactly 200; a 201 with
                    // a body falls into the log branch.
                    if (response.body() != null && response.code() == 200) {
                        response.body()?.let {
                            it.data.let { listData ->
                                Log.d("NeVM", "${listData.size} news")
                                // Replaces the list wholesale; an empty data list clears the view.
                                _news.value = listData
                            }

                        }
                    } else {
                        Log.d("NeVM", "response is null")
                    }
                }
            })
    }

}
