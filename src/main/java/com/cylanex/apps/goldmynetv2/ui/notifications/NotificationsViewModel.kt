/*
 * Holds the notification list as LiveData and fills it from an asynchronous Retrofit call. The
 * list starts empty, so observers get an empty list before any response arrives. listNotifications
 * enqueues the request, and only the success branch of the callback writes a new value; every
 * other outcome just logs.
 */
package com.cylanex.apps.goldmynetv2.ui.notifications

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cylanex.apps.goldmynetv2.RestInterface
import com.cylanex.apps.goldmynetv2.models.Notification
import com.cylanex.apps.goldmynetv2.models.NotificationResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationsViewModel : ViewModel() {

    /**
     * The value is seeded at construction so the first observer never gets null.
     */
    private val _notifications = MutableLiveData<List<Notification>>().apply {
        value = mutableListOf()
    }

    /**
     * Exposed read-only so only this class can write the list.
     */
    val notifications: LiveData<List<Notification>> = _notifications

    fun listNotifications(context: Context) {
        Log.d("NVM", "listNotifications")
        RestInterface.create(context)
            .getNotifications().enqueue(object : Callback<NotificationResponse> {
                // A network or parsing failure is only logged, so the previously published list
                // stays in place.
                override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                    Log.d("response", t.toString())
                }

                override fun onResponse(
                    call: Call<NotificationResponse>,
                    response: Response<NotificationResponse>
                ) {
                    Log.d("NVM", "onResponse()")
                    // Only a non-empty successful response updates the list
                    if (response.body() != null && response.code() == 200) {
                        response.body()?.let {
                            it.data.let { listData ->
                                Log.d("NVM", "${listData.size} notifications")
                                // The data list is published as-is and replaces the previous list
                                // entirely.
                                _notifications.value = listData
                            }

                        }
                    } else {
                        // Also reached when a body exists but the status is anything other than
                        // 200, such as 204 or 404.
                        Log.d("NVM", "response is null")
                    }
                }
            })
    }

}
