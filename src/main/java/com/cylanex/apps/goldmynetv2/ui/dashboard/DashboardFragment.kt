/*
 * Inflates the videos layout and shows a DashboardViewModel's fixed text in its text_dashboard
 * view; the model is created directly in onCreateView, so each new view gets a fresh instance.
 */
package com.cylanex.apps.goldmynetv2.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.cylanex.apps.goldmynetv2.R

class DashboardFragment : Fragment() {

    private lateinit var dashboardViewModel: DashboardViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        dashboardViewModel =
                DashboardViewModel()
        val root = inflater.inflate(R.layout.fragment_videos, container, false)
        val textView: TextView = root.findViewById(R.id.text_dashboard)
        // Registering delivers the initial text straight away, since the model sets it at
        // construction.
        dashboardViewModel.text.observe(this, Observer {
            textView.text = it
        })
        return root
    }
}
