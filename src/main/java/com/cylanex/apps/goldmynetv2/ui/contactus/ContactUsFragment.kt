/*
 * Shows a contact email address from a HomeViewModel that the fragment builds itself, and asks
 * that model to refetch server settings each time the fragment resumes.
 */
package com.cylanex.apps.goldmynetv2.ui.contactus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.ui.home.HomeViewModel

class ContactUsFragment : Fragment() {

    private lateinit var homeViewModel: HomeViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homeViewModel =
            HomeViewModel()
        val root = inflater.inflate(R.layout.fragment_contact_us, container, false)
        val emailText: TextView = root.findViewById(R.id.tvEmail)
        // The observer fires at once with the default address, then again whenever a settings
        // reply sets a new email.
        homeViewModel.email.observe(this, Observer {
            emailText.text = it
        })
        return root
    }

    override fun onResume() {
        super.onResume()
        homeViewModel.updateSettings(activity!!.applicationContext)
    }
}
