/*
 * Fetches the signed-in user's profile from the server, using the email and password stored in
 * preferences, and publishes it through an observable author holder. The holder starts with an
 * author built from two empty strings, so observers receive a value before any request finishes.
 * Calling getUserDetail is what replaces that value.
 */
package com.cylanex.apps.goldmynetv2.ui.auth

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cylanex.apps.goldmynetv2.GoldMyneTVApplication
import com.cylanex.apps.goldmynetv2.RestInterface
import com.cylanex.apps.goldmynetv2.models.Author
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserViewModel : ViewModel() {

    private val _author = MutableLiveData<Author>().apply {
        value = Author("", "")
    }
    val author: LiveData<Author> = _author

    fun getUserDetail(context: Context) {
        val email = GoldMyneTVApplication.readFromPreference(context, "EMAIL", "")
        val password = GoldMyneTVApplication.readFromPreference(context, "PASSWORD", "")
        val api = RestInterface.create(context)
        api.getProfile(email, password).enqueue(object : Callback<Author> {
            override fun onFailure(call: Call<Author>, t: Throwable) {
                Log.d("LA", "onFailure")
            }

            override fun onResponse(call: Call<Author>, response: Response<Author>) {
                Log.d("LA", "onResponse")
                val authorObj = response.body()
                // Only a 200 response with a parsed body replaces the author; failures and other
                // status codes leave the previous value in place, so observers see no change.
                if (response.code() == 200 && authorObj != null) {
                    Log.d("Author: ", authorObj.name + " " + authorObj.email)
                    _author.value = authorObj
                }
            }
        })
    }
}
