/*
 * Holds the video list for a screen and fills it from an asynchronous Retrofit call. listVideos
 * builds a REST client from the given context and enqueues the request, and the callback publishes
 * the result through the read-only videos LiveData.
 */
package com.cylanex.apps.goldmynetv2.ui.videos

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cylanex.apps.goldmynetv2.RestInterface
import com.cylanex.apps.goldmynetv2.models.Video
import com.cylanex.apps.goldmynetv2.models.VideoResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideosViewModel : ViewModel() {

    private val _videos = MutableLiveData<List<Video>>()

    init {
        // Starting with an empty list means observers receive a non-null value at once.
        _videos.value = ArrayList()
    }

    val videos : LiveData<List<Video>> = _videos

    fun listVideos(categoryId: Int,context: Context){
        Log.d("NVM","listVideos")
        val restInterface = RestInterface.create(context)

        restInterface.getCategorizedVideos(categoryId).enqueue(object : Callback<VideoResponse?> {
            override fun onResponse(call: Call<VideoResponse?>, response: Response<VideoResponse?>) {
                Log.d("NVM","onResponse()")
                // Only a 200 response with a body replaces the list; other codes, a null body or a
                // failure leave the previous list in place and are only logged.
                if(response.body() != null && response.code() == 200){
                    val data = (response.body() as VideoResponse).data
                    Log.d("NVM",data.size.toString()+" videos")
                    _videos.value = data
                }else{
                    Log.d("NVM","response is null")
                }

            }

            override fun onFailure(call: Call<VideoResponse?>, t: Throwable) {
                Log.d("response",t.toString())
            }
        })
    }

}
