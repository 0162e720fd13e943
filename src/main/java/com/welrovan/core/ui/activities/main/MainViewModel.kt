/*
 * Exposes news and server lists as read-only LiveData backed by private mutable holders; each load
 * call starts a DataManager fetch and returns the LiveData at once, before it holds data.
 */
package com.welrovan.core.ui.activities.main

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welrovan.core.utils.Coroutines
import com.welrovan.core.utils.DataManager

class MainViewModel : ViewModel() {
    private val _news = MutableLiveData<List<News>>()
    val news: LiveData<List<News>> get() = _news

    private val _servers = MutableLiveData<List<Server>>()
    val servers: LiveData<List<Server>> get() = _servers

    fun loadNews(context: Context): LiveData<List<News>> {
        // The fetched list reaches the second lambda, which sets the value that observers see.
        Coroutines.ioThenMain(
            { DataManager.getNews(context) },
            { _news.value = it }
        )

        return news
    }

    fun loadServers(context: Context): LiveData<List<Server>> {
        Coroutines.ioThenMain(
            { DataManager.getServers(context) },
            { _servers.value = it }
        )

        return servers
    }
}
