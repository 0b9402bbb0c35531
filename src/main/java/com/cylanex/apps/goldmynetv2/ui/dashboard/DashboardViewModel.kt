/*
 * Holds one fixed text, exposed as read-only LiveData with its value already set so observers
 * receive it on registration.
 */
package com.cylanex.apps.goldmynetv2.ui.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DashboardViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is dashboard Fragment"
    }
    val text: LiveData<String> = _text
}
