/*
 * Lists musics from MusicViewModel in a vertical RecyclerView and opens PlayerActivity for a
 * tapped row with its URL and TITLE extras. onAttach takes the host activity as its
 * FragmentInternetChecker, onCreateView builds the list and starts observing, and
 * onActivityCreated then either reports a missing connection to the host or starts the fetch. Each
 * list the LiveData emits replaces the adapter with a new one.
 */
package com.cylanex.apps.goldmynetv2.ui.music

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
import com.cylanex.apps.goldmynetv2.adapters.MusicAdapter
import com.cylanex.apps.goldmynetv2.models.Music

/**
 * Shows the music list; a tap plays the item in PlayerActivity. The host activity must implement
 * FragmentInternetChecker.
 */
class MusicFragment : Fragment() {

    private lateinit var mLayoutManager: LinearLayoutManager

    private lateinit var musicViewModel: MusicViewModel
    private lateinit var fragmentInternetChecker: FragmentInternetChecker
    private lateinit var musicAdapter: MusicAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Built directly rather than through a ViewModelProvider, so each new view starts with an
        // empty list and relies on onActivityCreated to fetch again.
        musicViewModel = MusicViewModel()

        val view = inflater.inflate(R.layout.fragment_music, container, false)
        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        mLayoutManager = LinearLayoutManager(activity!!.applicationContext, LinearLayoutManager.VERTICAL, false)
        rv.layoutManager = mLayoutManager
        // The first emission is the initial empty list, giving an adapter with no rows; the
        // fetched list then builds a second adapter.
        val musicObserver = Observer<List<Music>> {
            it?.let {
                Log.d("Total musics", it.size.toString())
                musicAdapter = MusicAdapter(
                        activity!!.applicationContext,
                        it,
                        object : MusicAdapter.MusicClickListener {
                            override fun onMusicClick(music: Music) {
                                val intent = Intent(activity, PlayerActivity::class.java)
                                intent.putExtra("URL", music.url)
                                intent.putExtra("TITLE", music.title)
                                startActivity(intent)
                            }
                        }
                )
                rv.adapter = musicAdapter
                musicAdapter.notifyDataSetChanged()
            }
        }
        // The initial list arrives once the fragment is started, after onActivityCreated has begun
        // the fetch.
        musicViewModel.musics.observe(this, musicObserver)


        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that is not a FragmentInternetChecker fails here with a cast exception.
        fragmentInternetChecker = this.activity as FragmentInternetChecker
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Every mode except NONE starts the fetch; with NONE the host handles it and the list
        // stays empty.
        val connectionMode = GoldMyneTVApplication.isConnected(activity!!.applicationContext)
        when (connectionMode) {
            GoldMyneTVApplication.Factory.ConnectivityMode.NONE -> {
                fragmentInternetChecker.handleNoInternetConnection()
            }
            else -> musicViewModel.listMusics(activity!!.applicationContext)
        }

    }
}
