/*
 * Fetches the music list from the REST service on each listMusics call and publishes it through a
 * read-only LiveData; Retrofit delivers the callback on the main thread, where setting value is
 * allowed.
 */
package com.cylanex.apps.goldmynetv2.ui.music

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cylanex.apps.goldmynetv2.RestInterface
import com.cylanex.apps.goldmynetv2.models.Music
import com.cylanex.apps.goldmynetv2.models.MusicResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the musics fetched from the REST service, starting with an empty list.
 */
class MusicViewModel : ViewModel() {

    /**
     * Before any fetch, observers get an empty list rather than null.
     */
    private val _musics = MutableLiveData<List<Music>>().apply {
        value = mutableListOf()
    }

    val musics: LiveData<List<Music>> = _musics

    fun listMusics(context: Context) {
        Log.d("MVM", "listMusics")
        RestInterface.create(context)
            .getMusics().enqueue(object : Callback<MusicResponse> {
                // Failures are only logged; the last published list stays.
                override fun onFailure(call: Call<MusicResponse>, t: Throwable) {
                    Log.d("response", t.toString())
                }

                override fun onResponse(
                    call: Call<MusicResponse>,
                    response: Response<MusicResponse>
                ) {
                    Log.d("MVM", "onResponse()")
                    // Only a non-null body with code exactly 200 replaces the list, so a 201 with
                    // a body is logged and ignored.
                    if (response.body() != null && response.code() == 200) {
                        response.body()?.let {
                            it.data.let { listData ->
                                Log.d("MVM", "${listData.size} musics")
                                // The whole list is replaced; an empty data list empties the view.
                                _musics.value = listData
                            }

                        }
                    } else {
                        Log.d("MVM", "response is null")
                    }
                }
            })
    }

}
