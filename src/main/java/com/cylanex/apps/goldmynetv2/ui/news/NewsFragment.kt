/*
 * Lists news from NewsViewModel in a vertical RecyclerView; tapping a row starts PlayerActivity
 * with that item's URL and TITLE extras. onAttach takes the host activity as its
 * FragmentInternetChecker, onCreateView inflates the list and subscribes to the LiveData, and
 * onActivityCreated either reports a missing connection to the host or starts the fetch. Every
 * list the LiveData emits is wrapped in a freshly built adapter.
 */
package com.cylanex.apps.goldmynetv2.ui.news

import android.content.Context
import android.content.Intent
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
import com.cylanex.apps.goldmynetv2.PlayerActivity
import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.adapters.NewsAdapter
import com.cylanex.apps.goldmynetv2.models.News

/**
 * Shows the news list; a tap plays the item in PlayerActivity. The host activity must implement
 * FragmentInternetChecker.
 */
class NewsFragment : Fragment() {

    private lateinit var mLayoutManager: LinearLayoutManager

    private lateinit var newsViewModel: NewsViewModel
    private lateinit var fragmentInternetChecker: FragmentInternetChecker
    private lateinit var newsAdapter: NewsAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Created directly instead of through a ViewModelProvider, so a recreated view starts
        // empty and depends on onActivityCreated to fetch again.
        newsViewModel = NewsViewModel()

        val view = inflater.inflate(R.layout.fragment_news, container, false)
        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        mLayoutManager = LinearLayoutManager(activity!!.applicationContext, LinearLayoutManager.VERTICAL, false)
        rv.layoutManager = mLayoutManager
        // The initial empty list arrives first and yields an adapter with no rows; the fetched
        // list then builds another adapter.
        val newsObserver = Observer<List<News>> {
            it?.let {
                Log.d("Total news", it.size.toString())
                newsAdapter = NewsAdapter(
                        activity!!.applicationContext,
                        it,
                        object : NewsAdapter.NewsClickListener {
                            override fun onNewsClick(news: News) {
                                val intent = Intent(activity, PlayerActivity::class.java)
                                intent.putExtra("URL", news.url)
                                intent.putExtra("TITLE", news.title)
                                startActivity(intent)
                            }
                        }
                )
                rv.adapter = newsAdapter
                newsAdapter.notifyDataSetChanged()
            }
        }
        // The initial value is delivered once the fragment is started, after onActivityCreated has
        // started the fetch.
        newsViewModel.news.observe(this, newsObserver)


        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails with a cast exception when the host does not implement FragmentInternetChecker.
        fragmentInternetChecker = this.activity as FragmentInternetChecker
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Only NONE skips the fetch and hands control to the host; the list then stays empty.
        val connectionMode = GoldMyneTVApplication.isConnected(activity!!.applicationContext)
        when (connectionMode) {
            GoldMyneTVApplication.Factory.ConnectivityMode.NONE -> {
                fragmentInternetChecker.handleNoInternetConnection()
            }
            else -> newsViewModel.listNews(activity!!.applicationContext)
        }

    }
}
