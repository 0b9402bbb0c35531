/*
 * Shows a vertical list of notifications fetched from the network. onCreateView creates the view
 * model, sets up the RecyclerView and registers an observer that builds a new adapter each time
 * the notifications LiveData emits. onActivityCreated then checks connectivity and either hands
 * control to the host activity's no-internet handler or starts the fetch that feeds that observer.
 * onAttach runs first and casts the host to FragmentInternetChecker, so a host that does not
 * implement it fails with a ClassCastException.
 */
package com.cylanex.apps.goldmynetv2.ui.notifications

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylanex.apps.goldmynetv2.FragmentInternetChecker
import com.cylanex.apps.goldmynetv2.GoldMyneTVApplication
import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.adapters.NotificationAdapter
import com.cylanex.apps.goldmynetv2.models.Notification

class NotificationsFragment : Fragment() {

    private lateinit var mLayoutManager: LinearLayoutManager

    private lateinit var notificationsViewModel: NotificationsViewModel
    private lateinit var fragmentInternetChecker: FragmentInternetChecker
    private lateinit var notificationAdapter: NotificationAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // A new instance is created on each onCreateView call, and the fetch started in
        // onActivityCreated targets this instance.
        notificationsViewModel = NotificationsViewModel()

        val view = inflater.inflate(R.layout.fragment_notifications, container, false)
        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        mLayoutManager = LinearLayoutManager(activity!!.applicationContext, LinearLayoutManager.VERTICAL, false)
        rv.layoutManager = mLayoutManager
        // Each emission builds a new adapter from the list, including the initial empty list the
        // view model starts with, which logs a total of 0. Clicks on an item do nothing.
        val notificationObserver = Observer<List<Notification>> {
            it?.let {
                Log.d("Total notifications", it.size.toString())
                notificationAdapter = NotificationAdapter(
                        activity!!.applicationContext,
                        it,
                        object : NotificationAdapter.NotificationClickListener {
                            override fun onNotificationClick(notification: Notification) {
                            }
                        }
                )
                rv.adapter = notificationAdapter
                notificationAdapter.notifyDataSetChanged()
            }
        }
        // The fragment is the lifecycle owner, so updates reach the list only while the fragment
        // is at least started.
        notificationsViewModel.notifications.observe(this, notificationObserver)


        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        fragmentInternetChecker = this.activity as FragmentInternetChecker
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val connectionMode = GoldMyneTVApplication.isConnected(activity!!.applicationContext)
        // Every mode other than NONE starts the fetch. NONE only calls the host's handler, so the
        // list stays empty.
        when (connectionMode) {
            GoldMyneTVApplication.Factory.ConnectivityMode.NONE -> {
                fragmentInternetChecker.handleNoInternetConnection()
            }
            else -> notificationsViewModel.listNotifications(activity!!.applicationContext)
        }

    }
}
