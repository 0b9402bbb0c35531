/*
 * Holds banner, stream and contact email settings as LiveData, seeded with defaults at
 * construction and replaced by the values from a settings request. updateSettings sends the
 * request asynchronously; on a 200 reply with a body, all three values are overwritten together,
 * while failures and other replies only log and leave the current values.
 */
package com.cylanex.apps.goldmynetv2.ui.home

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cylanex.apps.goldmynetv2.RestInterface
import com.cylanex.apps.goldmynetv2.models.SettingsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeViewModel : ViewModel() {

    private val _bannerURL = MutableLiveData<String>()
    private val _streamURL = MutableLiveData<String>()
    private val _email = MutableLiveData<String>()
    val bannerURL: LiveData<String> = _bannerURL
    val email: LiveData<String> = _email
    val streamURL: LiveData<String> = _streamURL

    init {
        // Every field has a value before any request, so observers registered at once get a string
        // rather than nothing.
        _bannerURL.value = ""
        _streamURL.value = "http://stream.example:1935/channel/channel/playlist.m3u8"
        _email.value = "info@channel.example"
    }

    fun updateSettings(context: Context) {
        RestInterface.create(context).getSettings().enqueue(object : Callback<SettingsResponse> {
            override fun onFailure(call: Call<SettingsResponse>, t: Throwable) {
                Log.d("response", t.toString())
            }

            override fun onResponse(call: Call<SettingsResponse>, response: Response<SettingsResponse>) {
                Log.d("Settings", "onResponse()")
                // Only status 200 is accepted, so another success code such as 204 also takes the
                // else branch.
                if (response.body() != null && response.code() == 200) {
                    val body = response.body() as SettingsResponse
                    _email.value = body.email.value
                    _bannerURL.value = body.logo.value
                    _streamURL.value = body.live_url.value
                    Log.d("LIVE URL", body.live_url.value)
                } else {
                    Log.d("Settings", "response is null")
                }
            }
        })
    }
}
