/*
 * Loads news items and server entries from remote JSON and falls back to a local cache. The cache
 * is used when there is no network, when the URL cannot be resolved, when the request or parsing
 * throws, or when the body is blank. A successful parse overwrites the cache with the fetched
 * data, so later offline calls return the last good response.
 */
package com.welrovan.core.utils

import android.content.Context
import com.welrovan.core.ui.activities.main.News
import com.welrovan.core.ui.activities.main.Server
import org.json.JSONArray
import org.json.JSONObject

/**
 * Data manager for news and servers.
 *
 */
object DataManager {
    fun getNews(context: Context): List<News> {
        if (Utilities.isNetworkAvailable(context)) {
            try {
                // When the news URL is still blank, getLinks is tried first. If it returns false,
                // the cached news is returned instead of requesting an empty URL.
                if (Utilities.URLS.NEWS.isBlank() && !Utilities.getLinks(context)) {
                    return Utilities.Cache.loadNews(context)
                }

                val newsContent = Utilities.getPageContent(Utilities.URLS.NEWS)

                // A blank body skips parsing and falls through to the cached news.
                if (newsContent.isNotBlank()) {
                    val newsObject = JSONObject(
                        newsContent
                    )
                    try {
                        val newsList: MutableList<News> = ArrayList()
                        // A missing or non-array "news" key throws into the inner catch, which
                        // logs the error and falls through to the cache without saving.
                        val newsArray = newsObject.getJSONArray("news")
                        for (i in 0 until newsArray.length()) {
                            // An entry without "text" or "image" is logged and skipped, so a
                            // three-item array with one bad entry returns two items.
                            try {
                                val newsItem = newsArray.getJSONObject(i)
                                val header = newsItem.getString("text")
                                val picture = newsItem.getString("image")
                                val news = News(header, picture)
                                newsList.add(news)
                            } catch (e: Exception) {
                                Utilities.writeLog(
                                    Utilities.LogLevel.ERROR,
                                    e.toString()
                                )
                            }
                        }

                        // The response is cached only once it has a "news" array, so a bad one
                        // leaves the cached copy for the fallback. An empty array gives an empty list.
                        Utilities.Cache.saveNews(context, newsContent)
                        return newsList
                    } catch (e: Exception) {
                        Utilities.writeLog(
                            Utilities.LogLevel.ERROR,
                            e.toString()
                        )
                    }

                }
            } catch (e: Exception) {
                Utilities.writeLog(
                    Utilities.LogLevel.ERROR,
                    e.toString()
                )
            }
        }

        return Utilities.Cache.loadNews(context)
    }

    fun getServers(context: Context): List<Server> {
        if (Utilities.isNetworkAvailable(context)) {
            try {
                // Same fallback as for news: a blank servers URL that getLinks cannot fill returns
                // the cached list.
                if (Utilities.URLS.SERVERS.isBlank() && !Utilities.getLinks(context)) {
                    return Utilities.Cache.loadServers(context)
                }

                val serverContent = Utilities.getPageContent(Utilities.URLS.SERVERS)
                if (serverContent.isNotBlank()) {
                    val serverList: MutableList<Server> = ArrayList()
                    // Unlike news, the body must be a bare JSON array and there is no per-entry
                    // catch. One entry missing a field, or with a non-numeric player count, sends
                    // control to the outer catch and then to the cache.
                    val serverArray = JSONArray(serverContent)
                    for (i in 0 until serverArray.length()) {
                        val serverObject = serverArray.getJSONObject(i)
                        val address = serverObject.getString("address")
                        val players = serverObject.getInt("players")
                        val maxplayers = serverObject.getInt("maxplayers")
                        val gamemode = serverObject.getString("gamemode")
                        val api = serverObject.getString("api")
                        val country = serverObject.getString("code")
                        val server = Server(
                            address,
                            players,
                            maxplayers,
                            gamemode,
                            api,
                            country
                        )
                        serverList.add(server)
                    }

                    // Cached only once every entry has been read.
                    Utilities.Cache.saveServers(context, serverArray.toString())
                    return serverList
                }
            } catch (e: Exception) {
                Utilities.writeLog(
                    Utilities.LogLevel.ERROR,
                    e.toString()
                )
            }
        }

        // Reached when offline, after any logged failure, or when the body is blank.
        return Utilities.Cache.loadServers(context)
    }
}
