/*
 * Drives the launcher's main screen and its install pipeline. On start it loads remote links and
 * version data, fills the news and server widgets from view-model LiveData, and refreshes the
 * server list every minute. The Play button and resume logic go through startDownload, which maps
 * a numeric type (0 game, 1 files, 2 extra materials, 3 launcher) to a blocking
 * download-and-unpack method. Those methods share the stateDownloading flag, the global file
 * queues and indexes in Utilities, and a "resume_type" preference. That preference records which
 * stage was interrupted; Int.MAX_VALUE marks nothing pending. Updater builds the file queues by
 * comparing local MD5 sums against a JSON tree of expected hashes.
 */
package com.welrovan.core.ui.activities.main

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.gesture.Gesture
import android.gesture.GestureLibraries
import android.gesture.GestureLibrary
import android.gesture.GestureOverlayView
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import com.client.core.databinding.ActivityMainBinding
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.core.ui.popups.confirmation.ConfirmationActivity
import com.welrovan.core.ui.popups.confirmation.ConfirmationType
import com.welrovan.core.ui.popups.donate.DonateActivity
import com.welrovan.core.ui.popups.more_news.MoreNewsActivity
import com.welrovan.core.ui.popups.news.NewsActivity
import com.welrovan.core.ui.popups.servers.ServersActivity
import com.welrovan.core.ui.popups.settings.SettingsActivity
import com.welrovan.core.utils.Coroutines
import com.welrovan.core.utils.DecompressManager
import com.welrovan.core.utils.DownloadManager
import com.welrovan.core.utils.INIFile
import com.welrovan.core.utils.Utilities
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Timer
import java.util.TimerTask
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject

class MainActivity : AppCompatActivity(), GestureOverlayView.OnGesturePerformedListener {

	/**
	 * View binding inflated in onCreate; every UI update below goes through it, so it must be set
	 * before any observer or listener runs.
	 */
	lateinit var binding: ActivityMainBinding
	/**
	 * Gesture set read from the raw resources; only used if load() succeeds, otherwise no gesture
	 * listener is attached.
	 */
	private lateinit var gestureLib: GestureLibrary
	/**
	 * Set in onStop and cleared at the end of onResume; the timer thread reads it to skip server
	 * refreshes while the screen is not visible.
	 */
	private var timerStopped: Boolean = false
	/**
	 * Created in onCreate and cancelled in onDestroy, so onDestroy relies on onCreate having run.
	 */
	private lateinit var timer: Timer
	/**
	 * True while a download or unpack is in progress; startDownload refuses to begin another stage
	 * while it is set and shows a toast instead.
	 */
	var stateDownloading: Boolean = false
	/**
	 * Outcome of the most recent file in the files or extra-materials loop; the completion block
	 * after each loop runs only when it is still true.
	 */
	var success: Boolean = true
	/**
	 * Analytics handle, used in onResume to tag the user with a detected promocode.
	 */
	lateinit var analytics: FirebaseAnalytics

	/** Called when the activity is first created. */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding = ActivityMainBinding.inflate(layoutInflater)
		setContentView(binding.root)

		analytics = Firebase.analytics

		Utilities.writeLog(
			Utilities.LogLevel.INFO,
			"""
					Starting com.galletix.launcher
					Version name: 0.1.43-bh-build25.12.310445
					Version code: 10000
					Build type: release
					Version SDK: ${Build.VERSION.SDK_INT}
					Manufacturer: ${Build.MANUFACTURER}
					Model: ${Build.MODEL}
					""".trimIndent()
		)

		// Allows disk and network work on the main thread without StrictMode complaints, such as
		// the ini writes in the nickname watcher and the Utilities calls made from main-thread
		// callbacks.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

		// Network callbacks need API 21 or higher, so older devices skip registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Utilities.registerNetworkCallback(this)
		}

		val mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)

		// Single preferences file shared by every step below; later code reopens it by the same
		// name instead of reusing this handle.
		val prefs = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)

		// First-start work runs on the IO dispatcher with the same preferences, so it does not
		// block layout.
		Coroutines.io { FirstStartupTask(prefs, this).run() }

		val news = mainViewModel.news
		// Fills three news slots from the first three items. A missing item (index out of range)
		// or a null image (the !! throws) drops that slot to the bundled static picture with no
		// click action. Each slot is handled on its own, so a two-item list still fills the first
		// two slots.
		news.observe(this@MainActivity) { n ->
			try {
				val newsImage: Bitmap = Utilities.loadImage(this@MainActivity, n[0].image)!!
				val roundedNewsImage: Drawable? = Utilities.roundImage(this@MainActivity, newsImage)

				val finalImage: Drawable? = Utilities.rippleImage(roundedNewsImage)

				binding.mainNews.setImageDrawable(finalImage)


				// The extra carries the slot index, so NewsActivity opens the item at the same
				// position of the list stored in Utilities.NEWS.
				binding.mainNews.setOnClickListener {
					val newsIntent = Intent(this@MainActivity, NewsActivity::class.java)

					newsIntent.putExtra("news_id", 0)

					startActivity(newsIntent)
				}
			} catch (e: Exception) {
				val newsImage: Bitmap = BitmapFactory.decodeResource(resources, com.client.core.R.drawable.static_news)

				val roundedNewsImage: Drawable? = Utilities.roundImage(this@MainActivity, newsImage)

				binding.mainNews.setImageDrawable(roundedNewsImage)

				binding.mainNews.setOnClickListener(null)
			}

			try {
				val newsImage: Bitmap = Utilities.loadImage(this@MainActivity, n[1].image)!!
				val roundedLastNewsImage: Drawable? = Utilities.roundImage(this@MainActivity, newsImage)

				val finalImage: Drawable? = Utilities.rippleImage(roundedLastNewsImage)

				binding.lastNewsOne.setImageDrawable(finalImage)

				binding.lastNewsOne.setOnClickListener {
					val newsIntent = Intent(this@MainActivity, NewsActivity::class.java)

					newsIntent.putExtra("news_id", 1)

					startActivity(newsIntent)
				}
			} catch (e: Exception) {
				val newsImage: Bitmap = BitmapFactory.decodeResource(resources, com.client.core.R.drawable.static_news)

				val roundedNewsImage: Drawable? = Utilities.roundImage(this@MainActivity, newsImage)

				binding.lastNewsOne.setImageDrawable(roundedNewsImage)

				binding.lastNewsOne.setOnClickListener(null)
			}

			try {
				val newsImage: Bitmap = Utilities.loadImage(this@MainActivity, n[2].image)!!
				val roundedLastNewsImage: Drawable? = Utilities.roundImage(this@MainActivity, newsImage)

				val finalImage: Drawable? = Utilities.rippleImage(roundedLastNewsImage)

				binding.lastNewsTwo.setImageDrawable(finalImage)

				binding.lastNewsTwo.setOnClickListener {
					val newsIntent = Intent(this@MainActivity, NewsActivity::class.java)

					newsIntent.putExtra("news_id", 2)

					startActivity(newsIntent)
				}
			} catch (e: Exception) {
				val newsImage: Bitmap = BitmapFactory.decodeResource(resources, com.client.core.R.drawable.static_news)

				val roundedNewsImage: Drawable? = Utilities.roundImage(this@MainActivity, newsImage)

				binding.lastNewsTwo.setImageDrawable(roundedNewsImage)

				binding.lastNewsTwo.setOnClickListener(null)
			}

			// Stored globally only after the widgets are filled, so other screens see the same
			// list that opened them.
			Utilities.NEWS = n
		}

		val servers = mainViewModel.servers
		// Each server-list update sets the donation badge from the first server's gamemode, sums
		// player counts, stores the list globally and shows the selected server's online count.
		servers.observe(this@MainActivity) { s ->
			try {
				// An "X2" match is checked first, so a gamemode holding both markers shows the X2
				// badge; an empty list throws and leaves the badge as it was.
				if (s[0].gamemode.contains("X2")) {
					binding.donatex.setImageResource(com.client.core.R.drawable.donatex2)
					binding.donatex.visibility = View.VISIBLE
				} else {
					if (s[0].gamemode.contains("X3")) {
						binding.donatex.setImageResource(com.client.core.R.drawable.donatex3)
						binding.donatex.visibility = View.VISIBLE
					} else {
						binding.donatex.visibility = View.GONE
					}
				}
			} catch (ignored: Exception) {
			}

			// Example: servers with 120, 45 and 0 players give a total of 165.
			var totalOnline = 0

			for (server in s) {
				totalOnline += server.players
			}

			binding.totalOnline.text = totalOnline.toString()

			Utilities.SERVERS = s

			try {
				// Only indexes 0 to 8 are handled; any other stored number leaves the text
				// unchanged, and an index past the list end is swallowed by the catch.
				when (prefs.getInt("server_number", 0)) {
					0 -> binding.serverOnline.text = s[0].players.toString()

					1 -> binding.serverOnline.text = s[1].players.toString()

					2 -> binding.serverOnline.text = s[2].players.toString()

					3 -> binding.serverOnline.text = s[3].players.toString()

					4 -> binding.serverOnline.text = s[4].players.toString()

					5 -> binding.serverOnline.text = s[5].players.toString()

					6 -> binding.serverOnline.text = s[6].players.toString()

					7 -> binding.serverOnline.text = s[7].players.toString()

					8 -> binding.serverOnline.text = s[8].players.toString()
				}
			} catch (e: Exception) {
			}
		}

		// Non-daemon timer; the first refresh comes 60 seconds after start and then every 60
		// seconds. Ticks run on the timer's own thread, not the main thread.
		timer = Timer("update_servers_data_timer", false)
		timer.scheduleAtFixedRate(object : TimerTask() {
			override fun run() {
				if (Utilities.isNetworkAvailable(this@MainActivity)) {
					// While stopped the timer keeps ticking but does nothing; onResume re-arms it
					// by clearing the flag.
					if (timerStopped) {
						return
					}

					mainViewModel.loadServers(this@MainActivity)
				}
			}
		}, 60000, 60000)

		// Keeps the nickname to ASCII letters and underscores, then saves it to the game's
		// settings.ini and to the preferences.
		binding.nickname.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(text: Editable) {
				// setText below fires this watcher again; the "impossible" tag marks that
				// self-made change so it is skipped once and the tag is cleared.
				if (binding.nickname.tag == "impossible") {
					binding.nickname.tag = ""
				} else {
					// Without write permission nothing is saved. The field is emptied and the
					// permission confirmation screen is opened instead.
					if (checkWriteExternalStorage()) {
						var str = ""
						var i = 0
						var charsRemoved = false
						// Tracks where the cursor should land after removed characters. Example:
						// "ab1c" with the cursor at 4 drops '1' at index 2, so the cursor moves to
						// 3 in "abc".
						var newStart = binding.nickname.selectionStart

						for (char in text.toString().toCharArray()) {
							if (char.toString().matches("^[A-Za-z_]+\$".toRegex())) {
								str += char
							} else {
								if (newStart >= i) {
									newStart -= 1
								}

								charsRemoved = true
							}

							i += 1
						}

						if (charsRemoved) {
							// The tag must be set before setText, because setText fires the
							// watcher synchronously.
							binding.nickname.tag = "impossible"
							binding.nickname.setText(str)
							// setSelection can throw if the computed position is out of range for
							// the new text; that case is ignored and the cursor stays where
							// setText left it.
							try {
								binding.nickname.setSelection(newStart)
							} catch (ignored: Exception) {
							}
						}

						// Written on every edit, including when nothing was removed, so the ini
						// file always matches the field.
						val ini = INIFile("${Environment.getExternalStorageDirectory()}/Барвиха/SAMP/settings.ini")

						ini.setStringProperty("client", "name", str, null)
						ini.save()

						val sharedPreferences: SharedPreferences =
							this@MainActivity.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
						val editor: SharedPreferences.Editor = sharedPreferences.edit()
						editor.putString("nickname", str)
						editor.apply()
					} else {
						binding.nickname.tag = "impossible"
						binding.nickname.setText("")
						val intent = Intent(this@MainActivity, ConfirmationActivity::class.java)
						intent.putExtra(
							"confirmation_type",
							ConfirmationType.REQUEST_WRITE_EXTERNAL_STORAGE.ordinal
						)
						this@MainActivity.startActivity(intent)
					}
				}
			}
		})

		// The remaining buttons open secondary screens, except Play, which runs the startup check
		// on IO.
		binding.servers.setOnClickListener {
			startActivity(Intent(this@MainActivity, ServersActivity::class.java))
		}

		binding.play.setOnClickListener {
			Coroutines.io { startupCheck(prefs) }
		}

		binding.moreNews.setOnClickListener {
			startActivity(Intent(this@MainActivity, MoreNewsActivity::class.java))
		}

		binding.settings.setOnClickListener {
			startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
		}

		binding.donate.setOnClickListener {
			startActivity(Intent(this@MainActivity, DonateActivity::class.java))
		}

		// The circle gesture opens the custom-connect dialog handled in onGesturePerformed.
		gestureLib = GestureLibraries.fromRawResource(this, com.client.core.R.raw.gestures)
		if (gestureLib.load()) {
			binding.gestures.addOnGesturePerformedListener(this)
		}

		val sharedPreferences: SharedPreferences = this.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
		val editor: SharedPreferences.Editor = sharedPreferences.edit()
		// The core URL can be overridden by a JVM system property; otherwise the built-in default
		// is stored.
		editor.putString(
			"url_core",
			System.getProperty("url_core", "https://launcher.example/b/b49_urls.json")
		)
		editor.apply()

		val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

		// Remote config can supply a referral URL and a default server for users who have never
		// picked one.
		firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(
			OnCompleteListener<Boolean?> { task ->
				if (!task.isSuccessful || !task.isComplete) return@OnCompleteListener

				if (firebaseRemoteConfig.getString("subreferal_url").isNotBlank()) {
					val sp: SharedPreferences =
						this@MainActivity.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
					val edit: SharedPreferences.Editor = sp.edit()
					edit.putString("url_subreferal", firebaseRemoteConfig.getString("subreferal_url"))
					edit.apply()
				}

				val sp: SharedPreferences =
					this@MainActivity.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)

				// Int.MAX_VALUE as the default tells "never set" apart from a stored 0; onResume
				// reads the same key with default 0, so until this writes a value the first server
				// is shown.
				if (sp.getInt("server_number", Int.MAX_VALUE) == Int.MAX_VALUE) {
					if (firebaseRemoteConfig.getString("favorite_server").isNotBlank()) {
						binding.selectedServerOne.visibility = View.GONE
						binding.selectedServerTwo.visibility = View.GONE
						binding.selectedServerThree.visibility = View.GONE
						binding.selectedServerFour.visibility = View.GONE
						binding.selectedServerFive.visibility = View.GONE
						binding.selectedServerSix.visibility = View.GONE
						binding.selectedServerSeven.visibility = View.GONE
						binding.selectedServerEight.visibility = View.GONE
						binding.selectedServerNine.visibility = View.GONE
						// Same mapping as in onResume: "0" to "8" select one of the nine servers,
						// and any other value leaves all highlights hidden.
						when (firebaseRemoteConfig.getString("favorite_server")) {
							"0" -> {
								binding.selectedServerOne.visibility = View.VISIBLE
								binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_one)
								binding.serverName.text = "БАРВИХА\nСЕВЕРНАЯ"
							}

							"1" -> {
								binding.selectedServerTwo.visibility = View.VISIBLE
								binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_two)
								binding.serverName.text = "БАРВИХА\nЦЕНТРАЛЬНАЯ"
							}

							"2" -> {
								binding.selectedServerThree.visibility = View.VISIBLE
								binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_three)
								binding.serverName.text = "БАРВИХА\nЮЖНАЯ"
							}

							"3" -> {
								binding.selectedServerFour.visibility = View.VISIBLE
								binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_four)
								binding.serverName.text = "БАРВИХА\nВОСТОЧНАЯ"
							}

							"4" -> {
								binding.selectedServerFive.visibility = View.VISIBLE
								binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_five)
								binding.serverName.text = "БАРВИХА\nЗАПАДНАЯ"
							}

							"5" -> {
								binding.selectedServerSix.visibility = View.VISIBLE
								binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_six)
								binding.serverName.text = "БАРВИХА\nИЗМАЙЛОВСКАЯ"
							}

							"6" -> {
								binding.selectedServerSeven.visibility = View.VISIBLE
								binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_seven)
								binding.serverName.text = "БАРВИХА\nLUXURY"
							}

							"7" -> {
								binding.selectedServerEight.visibility = View.VISIBLE
								binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_eight)
								binding.serverName.text = "БАРВИХА\nЯКОВЛЕВСКАЯ"
							}

							"8" -> {
								binding.selectedServerNine.visibility = View.VISIBLE
								binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_nine)
								binding.serverName.text = "БАРВИХА\nУСПЕНСКАЯ"
							}
						}

						// The list may not be loaded yet or the index may be out of range; either
						// failure leaves the online text untouched.
						try {
							binding.serverOnline.text =
								Utilities.SERVERS[firebaseRemoteConfig.getString("favorite_server")
									.toInt()].players.toString()
						} catch (_: Exception) {
						}

						val locSP: SharedPreferences =
							this@MainActivity.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
						val editor: SharedPreferences.Editor = locSP.edit()
						editor.putInt(
							"server_number",
							firebaseRemoteConfig.getString("favorite_server").toInt()
						)
						editor.apply()
					}
				}
			}).continueWith {
			// Runs once remote config finishes, whether or not the fetch succeeded. On the first
			// launch notifications are turned on by default and the device subscribes to the
			// "Global" topic.
			if (!prefs.contains("notifications")) {
				val editor: SharedPreferences.Editor =
					this@MainActivity.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).edit()
				editor.putBoolean("notifications", true)
				editor.apply()

				FirebaseMessaging.getInstance().subscribeToTopic("Global")
			}

			// Play stays disabled while the integrity check runs; a later stage re-enables it.
			binding.statusBar.visibility = View.VISIBLE
			binding.progressText.text = "Проверка целостности файлов..."
			binding.play.setEnabled(false)

			// The links and versions are fetched on IO; the rest waits for them on the main thread.
			Coroutines.ioThenMain({
				// Without a network the links and versions are not fetched, but the main-thread
				// part still runs with whatever values are already held.
				if (Utilities.isNetworkAvailable(this@MainActivity)) {
					Utilities.getLinks(this@MainActivity)

					getServerVersionsFile()
				}
			}, {
				// The view-model loads start only after the links are known, because news and
				// servers are fetched from those links.
				mainViewModel.loadNews(this@MainActivity)

				mainViewModel.loadServers(this@MainActivity)

				// The updater task runs on IO first and the resume listener runs on the main
				// thread after it.
				Coroutines.ioThenMain(
					{ StartUpdaterTask(this@MainActivity, prefs).run() },
					{ ResumeStartListener(this@MainActivity, prefs).run() }
				)
			})
		}
	}

	/**
	 * Only the best match counts: it must be named "circle" and score above 1.0, and the activity
	 * must not be finishing before a dialog is attached to it.
	 */
	override fun onGesturePerformed(overlay: GestureOverlayView, gesture: Gesture) {
		val predictions = gestureLib.recognize(gesture)

		if (predictions.size > 0) {
			val prediction = predictions[0]

			if (prediction.score > 1.0) {
				if (prediction.name == "circle" && !this.isFinishing) {
					val builder: AlertDialog.Builder = AlertDialog.Builder(this)

					val inflater: LayoutInflater = this.layoutInflater
					val dialogView: View =
						inflater.inflate(com.client.core.R.layout.popup_custom_connect, null)
					builder.setView(dialogView)

					val ip: AppCompatEditText = dialogView.findViewById(com.client.core.R.id.ip)

					val sharedPreferences: SharedPreferences =
						getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
					// Prefills the last address entered, stored under "ip".
					ip.setText(sharedPreferences.getString("ip", ""))

					builder.setPositiveButton(
						"Подключиться",
						DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
							Utilities.connectToServer(
								this,
								Server(ip.text.toString(), 0, 0, "", "", "")
							)

							val editor: SharedPreferences.Editor =
								getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).edit()
							editor.putString("ip", ip.text.toString())
							editor.apply()

							dialog.cancel()
						})

					builder.setNegativeButton(
						"Отмена",
						DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
							dialog.cancel()
						})

					val alertDialog: AlertDialog = builder.create()
					alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
					alertDialog.show()
				}
			}
		}
	}

	private fun checkWriteExternalStorage(): Boolean {
		return ActivityCompat.checkSelfPermission(
			this,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
		) == PackageManager.PERMISSION_GRANTED
	}

	fun checkRecordAudio(): Boolean {
		return ActivityCompat.checkSelfPermission(
			this,
			Manifest.permission.RECORD_AUDIO
		) == PackageManager.PERMISSION_GRANTED
	}

	/**
	 * Stage 0: downloads the full game cache into the app's external files directory, wipes the
	 * game folder on external storage, unpacks the cache there, and then chains into the files
	 * stage. Blocking; callers run it on IO.
	 */
	fun downloadGame() {
		if (Utilities.URLS.CACHE.isBlank()) {
			// Links may not be loaded yet when resuming, so they are fetched on demand before the
			// cache URL is used.
			Utilities.getLinks(this);
		}

		val prefs: SharedPreferences = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
		val editor: SharedPreferences.Editor = prefs.edit()
		// Recorded first, so an interrupted run can resume this stage.
		editor.putInt("resume_type", 0)
		editor.apply()

		stateDownloading = true

		Utilities.writeLog(Utilities.LogLevel.INFO, "Download the cache")

		var manager: DownloadManager =
			DownloadManager(
				this@MainActivity,
				0,
				Utilities.VERSIONS.SERVER.GAME
			)
		// Local name is "cache" plus the URL's extension; the result is read right after execute
		// returns.
		manager.execute(
			Utilities.URLS.CACHE,
			"${getExternalFilesDir(null)}${File.separator}cache${
				Utilities.getFilenameExtension(
					Utilities.URLS.CACHE
				)
			}"
		)

		if (manager.result == true) {
			stateDownloading = true

			// The old game folder is removed before unpacking, so a failed unpack leaves no usable
			// game files, only the retry path.
			File("${Environment.getExternalStorageDirectory()}/Барвиха/").deleteRecursively()

			Utilities.writeLog(Utilities.LogLevel.INFO, "Decompress the cache")

			var decompressManager: DecompressManager =
				DecompressManager(
					this@MainActivity,
					0,
					Utilities.VERSIONS.SERVER.GAME
				)
			decompressManager.execute(
				"${getExternalFilesDir(null)}${File.separator}cache${
					Utilities.getFilenameExtension(
						Utilities.URLS.CACHE
					)
				}",
				"${Environment.getExternalStorageDirectory()}/Барвиха/"
			)

			if (decompressManager.result == true) {
				Utilities.getLocalVersionsFile()

				// Must be cleared before startDownload(1), which refuses to start while the flag
				// is set.
				stateDownloading = false

				startDownload(1)
			} else {
				// On failure Play is swapped for Retry; Retry restores Play and reruns only the
				// failed step on IO.
				Coroutines.main {
					binding.play.visibility = View.GONE
					binding.retry.visibility = View.VISIBLE

					binding.retry.setOnClickListener {
						binding.retry.visibility = View.GONE
						binding.play.visibility = View.VISIBLE

						Coroutines.io { RetryGameDecompress(this@MainActivity).run() }
					}
				}

				stateDownloading = false
			}
		} else {
			Coroutines.main {
				binding.play.visibility = View.GONE
				binding.retry.visibility = View.VISIBLE

				binding.retry.setOnClickListener {
					binding.retry.visibility = View.GONE
					binding.play.visibility = View.VISIBLE

					Coroutines.io { RetryGameDownload(this@MainActivity).run() }
				}
			}

			stateDownloading = false
		}
	}

	/**
	 * Reads the versions JSON and stores the game number plus the launcher and RC launcher strings
	 * in Utilities.VERSIONS.SERVER. Returns false on blank content or any error; a missing key
	 * throws and is logged. Example: {"game": 12, "launcher": "a", "rc_launcher": "b"} sets GAME
	 * to 12.
	 */
	private fun getServerVersionsFile(): Boolean {
		try {
			Utilities.writeLog(
				Utilities.LogLevel.INFO,
				"Getting a file from a server with assembly versions"
			)

			val content: String = Utilities.getPageContent(Utilities.URLS.VERSIONS)

			if (content.isNotBlank()) {
				val jsonObject = JSONObject(content)

				Utilities.VERSIONS.SERVER.GAME = jsonObject.getInt("game")

				Utilities.VERSIONS.SERVER.LAUNCHER = jsonObject.getString("launcher")

				Utilities.VERSIONS.SERVER.RC_LAUNCHER = jsonObject.getString("rc_launcher")

				return true
			}
		} catch (ex: Exception) {
			Utilities.writeLog(Utilities.LogLevel.ERROR, ex.toString())
		}

		return false
	}

	/**
	 * Stage 1: asks Updater to queue every file whose local hash differs, then downloads each one,
	 * unpacking .zip entries next to their target. The first failure stops the loop with
	 * "resume_type" left at 1. The current index is kept in Utilities.CURRENT_FILES_INDEX.
	 */
	fun downloadFiles() {
		var editor: SharedPreferences.Editor =
			getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).edit()
		// Entering this stage clears the extra-materials marker set by stage 2.
		editor.remove("extra_materials")
		editor.putInt("resume_type", 1)
		editor.apply()

		// The queue is rebuilt from scratch, so the loop always starts at index 0 after
		// executeFiles fills it.
		Utilities.FILES.clear()
		Utilities.CURRENT_FILES_INDEX = 0

		stateDownloading = true

		var updater: Updater =
			Updater(this@MainActivity)
		// Blocking: fills Utilities.FILES before the loop reads it; on a network failure or
		// missing links the queue stays empty.
		updater.executeFiles()

		stateDownloading = false

		Utilities.writeLog(Utilities.LogLevel.INFO, "Download the files")

		for (i in Utilities.CURRENT_FILES_INDEX until Utilities.FILES.size) {
			Utilities.CURRENT_FILES_INDEX = i
			val file = Utilities.FILES[i]

			stateDownloading = true

			var manager: DownloadManager =
				DownloadManager(
					this@MainActivity,
					1,
					Utilities.CURRENT_FILES_INDEX
				)

			// Each queue entry holds the local target path as name and the remote address as url.
			manager.execute(file.url, file.name)

			if (manager.result == false) {
				success = false

				Coroutines.main {
					binding.play.visibility = View.GONE
					binding.retry.visibility = View.VISIBLE

					binding.retry.setOnClickListener {
						if (Utilities.isNetworkAvailable(this@MainActivity)) {
							binding.retry.visibility = View.GONE
							binding.play.visibility = View.VISIBLE
						}

						Coroutines.io { RetryFilesDownload(this@MainActivity).run() }
					}
				}

				stateDownloading = false

				return
			} else {
				stateDownloading = false

				success = true
			}

			// The archive is unpacked into the directory that holds it, as given by File.parent.
			if (Utilities.FILES[i].url.contains(".zip")) {
				stateDownloading = true

				var decompressManager: DecompressManager =
					DecompressManager(
						this@MainActivity,
						1,
						Utilities.CURRENT_FILES_INDEX
					)
				val zipFile: File = File(Utilities.FILES[i].name)
				decompressManager.execute(Utilities.FILES[i].name, zipFile.parent)

				if (decompressManager.result == false) {
					Coroutines.main {
						binding.play.visibility = View.GONE
						binding.retry.visibility = View.VISIBLE

						binding.retry.setOnClickListener {
							binding.retry.visibility = View.GONE
							binding.play.visibility = View.VISIBLE

							Coroutines.io { RetryFilesDecompress(this@MainActivity).run() }
						}
					}

					stateDownloading = false

					return
				} else {
					stateDownloading = false
				}
			}
		}

		// An empty queue still reaches this block, so a fully matching install goes straight to
		// enabling Play and clearing "resume_type".
		if (success) {
			Coroutines.main {
				binding.statusBar.visibility = View.GONE
				binding.play.setEnabled(true)
			}

			Utilities.CURRENT_FILES_INDEX = 0

			Utilities.FILES.clear()

			editor = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).edit()
			editor.putInt("resume_type", Int.MAX_VALUE)
			editor.apply()
		}
	}

	/**
	 * Stage 2 works like stage 1 but uses the extra-materials hash list and queue. It marks
	 * "extra_materials" true and records "resume_type" 2 so an interrupted run can resume here.
	 */
	fun downloadExtraMaterials() {
		var prefs: SharedPreferences =
			getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
		var editor: SharedPreferences.Editor = prefs.edit()
		editor.putBoolean("extra_materials", true)
		editor.putInt("resume_type", 2)
		editor.apply()

		Utilities.EXTRA_MATERIALS.clear()

		Utilities.CURRENT_EXTRA_MATERIALS_INDEX = 0

		stateDownloading = true

		var updater: Updater =
			Updater(this@MainActivity)
		updater.executeExtraMaterials()

		stateDownloading = false

		Utilities.writeLog(Utilities.LogLevel.INFO, "Download the extra materials")

		for (i in Utilities.CURRENT_EXTRA_MATERIALS_INDEX until Utilities.EXTRA_MATERIALS.size) {
			Utilities.CURRENT_EXTRA_MATERIALS_INDEX = i
			val file = Utilities.EXTRA_MATERIALS[i]

			stateDownloading = true

			var manager: DownloadManager =
				DownloadManager(
					this@MainActivity,
					2,
					Utilities.CURRENT_EXTRA_MATERIALS_INDEX
				)

			manager.execute(file.url, file.name)

			if (manager.result == false) {
				success = false

				Coroutines.main {
					binding.play.visibility = View.GONE
					binding.retry.visibility = View.VISIBLE

					binding.retry.setOnClickListener {
						if (Utilities.isNetworkAvailable(this@MainActivity)) {
							binding.retry.visibility = View.GONE
							binding.play.visibility = View.VISIBLE
						}

						Coroutines.io { RetryExtraMaterialsDownload(this@MainActivity).run() }
					}
				}

				stateDownloading = false

				return
			} else {
				stateDownloading = false

				success = true
			}

			if (Utilities.EXTRA_MATERIALS[i].url.contains(".zip")) {
				stateDownloading = true

				var decompressManager: DecompressManager =
					DecompressManager(
						this@MainActivity,
						2,
						Utilities.CURRENT_EXTRA_MATERIALS_INDEX
					)
				val zipFile: File = File(Utilities.EXTRA_MATERIALS[i].name)
				decompressManager.execute(Utilities.EXTRA_MATERIALS[i].name, zipFile.parent)

				if (decompressManager.result == false) {
					Coroutines.main {
						binding.play.visibility = View.GONE
						binding.retry.visibility = View.VISIBLE

						binding.retry.setOnClickListener {
							binding.retry.visibility = View.GONE
							binding.play.visibility = View.VISIBLE

							Coroutines.io { RetryExtraMaterialsDecompress(this@MainActivity).run() }
						}
					}

					stateDownloading = false

					return
				} else {
					stateDownloading = false
				}
			}
		}

		if (success) {
			Coroutines.main {
				binding.statusBar.visibility = View.GONE
				binding.play.setEnabled(true)
			}

			Utilities.CURRENT_EXTRA_MATERIALS_INDEX = 0

			Utilities.EXTRA_MATERIALS.clear()

			editor = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).edit()
			editor.putInt("resume_type", Int.MAX_VALUE)
			editor.apply()
		}
	}

	/**
	 * Stage 3: downloads and unpacks a launcher package into the app's external files directory.
	 * The "force_update" preference chooses the release URL; otherwise the RC URL is used. The
	 * same choice must be made for the download and the unpack, so both compute the same file
	 * name.
	 */
	fun downloadLauncher() {
		if (Utilities.URLS.LAUNCHER.isBlank()) {
			Utilities.getLinks(this);
		}

		val prefs: SharedPreferences = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
		val editor: SharedPreferences.Editor = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).edit()
		editor.putInt("resume_type", 3)
		editor.apply()

		stateDownloading = true

		Utilities.writeLog(Utilities.LogLevel.INFO, "Download the launcher")

		var manager: DownloadManager =
			DownloadManager(this@MainActivity, 3, Int.MAX_VALUE)

		if (prefs.getBoolean("force_update", false)) {
			manager.execute(
				Utilities.URLS.LAUNCHER,
				"${getExternalFilesDir(null)}${File.separator}launcher${
					Utilities.getFilenameExtension(
						Utilities.URLS.LAUNCHER
					)
				}"
			)
		} else {
			manager.execute(
				Utilities.URLS.RC_LAUNCHER,
				"${getExternalFilesDir(null)}${File.separator}launcher${
					Utilities.getFilenameExtension(
						Utilities.URLS.RC_LAUNCHER
					)
				}"
			)
		}

		if (manager.result == true) {
			Utilities.writeLog(Utilities.LogLevel.INFO, "Decompress the launcher")

			var decompressManager: DecompressManager =
				DecompressManager(
					this@MainActivity,
					3,
					Int.MAX_VALUE
				)

			if (prefs.getBoolean("force_update", false)) {
				decompressManager.execute(
					"${getExternalFilesDir(null)}${File.separator}launcher${
						Utilities.getFilenameExtension(
							Utilities.URLS.LAUNCHER
						)
					}",
					"${getExternalFilesDir(null)}${File.separator}"
				)
			} else {
				decompressManager.execute(
					"${getExternalFilesDir(null)}${File.separator}launcher${
						Utilities.getFilenameExtension(
							Utilities.URLS.RC_LAUNCHER
						)
					}",
					"${getExternalFilesDir(null)}${File.separator}"
				)
			}

			if (decompressManager.result == true) {
				stateDownloading = false

				// The same editor is reused for a second write; clearing "resume_type" marks that
				// nothing is pending.
				editor.putInt("resume_type", Int.MAX_VALUE)
				editor.apply()

				Coroutines.main {
					binding.play.setEnabled(true)
				}
			} else {
				Coroutines.main {
					binding.play.visibility = View.GONE
					binding.retry.visibility = View.VISIBLE

					binding.retry.setOnClickListener {
						binding.retry.visibility = View.GONE
						binding.play.visibility = View.VISIBLE

						Coroutines.io { RetryLauncherDecompress(this@MainActivity).run() }
					}
				}

				stateDownloading = false
			}
		} else {
			Coroutines.main {
				binding.play.visibility = View.GONE
				binding.retry.visibility = View.VISIBLE

				binding.retry.setOnClickListener {
					binding.retry.visibility = View.GONE
					binding.play.visibility = View.VISIBLE

					Coroutines.io { RetryLauncherDownload(this@MainActivity).run() }
				}
			}

			stateDownloading = false
		}
	}

	/**
	 * Single entry point for every stage. Int.MAX_VALUE means nothing was requested; missing
	 * storage permission opens the confirmation screen. A stage already in progress only shows a
	 * toast. Otherwise the progress UI is reset and the matching stage runs on the caller's
	 * thread.
	 */
	fun startDownload(type: Int) {
		if (type == Int.MAX_VALUE) {
			return;
		}

		if (!checkWriteExternalStorage()) {
			val intent = Intent(this, ConfirmationActivity::class.java)
			intent.putExtra(
				"confirmation_type",
				ConfirmationType.REQUEST_WRITE_EXTERNAL_STORAGE.ordinal
			)
			this.startActivity(intent)

			return
		}

		val editor = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).edit()
		// Cleared before the stage starts, so onResume does not start the same request again.
		editor.remove("request_install")
		editor.apply()

		if (stateDownloading) {
			Coroutines.main {
				Toast.makeText(
					this@MainActivity,
					"Дождитесь окончания установки",
					Toast.LENGTH_SHORT
				).show()
			}

			return
		}

		Coroutines.main {
			binding.play.setEnabled(false)
			binding.statusBar.visibility = View.VISIBLE
			binding.progressText.text = "Идёт подготовка к загрузке…"
			binding.progress.progress = 0
		}

		// Example: onResume reads "request_install" as 1, so this call runs downloadFiles after
		// the permission and busy checks.
		if (type == 0) {
			downloadGame()
			return;
		}

		if (type == 1) {
			downloadFiles()
			return;
		}

		if (type == 2) {
			downloadExtraMaterials()
			return;
		}

		if (type == 3) {
			downloadLauncher()
		}
	}

	/**
	 * Walks a server-side JSON tree of expected hashes and adds every mismatched or missing file
	 * to Utilities.FILES or Utilities.EXTRA_MATERIALS. The caller must clear those lists first.
	 * The work is blocking and needs the links in Utilities.URLS.
	 */
	class Updater(private val mContext: Context) {
		private enum class HashType {
			FILES, EXTRA_MATERIALS
		}

		private enum class FileSystemObjectType {
			DIRECTORY, FILE, UNKNOWN
		}

		fun executeFiles() {
			receiveFilesHashes()
		}

		fun executeExtraMaterials() {
			receiveExtraMaterialsHashes()
		}

		/**
		 * Does nothing without a network; blank links trigger one fetch, and if that fails the
		 * queue stays empty.
		 */
		private fun receiveFilesHashes() {
			if (Utilities.isNetworkAvailable(mContext)) {
				Utilities.writeLog(Utilities.LogLevel.INFO, "Receiving files hashes..")

				if (Utilities.URLS.FILES_HASHES.isBlank()) {
					if (!Utilities.getLinks(mContext)) {
						return
					}
				}

				val content: String = Utilities.getPageContent(Utilities.URLS.FILES_HASHES)

				// Blank content skips the comparison; malformed JSON throws to the caller.
				if (content.isNotBlank()) {
					val jsonArray = JSONArray(content)

					Utilities.writeLog(Utilities.LogLevel.INFO, "Comparing files hashes..")

					compareHashes(HashType.FILES, jsonArray, "")
				}
			}
		}

		private fun receiveExtraMaterialsHashes() {
			if (Utilities.isNetworkAvailable(mContext)) {
				Utilities.writeLog(Utilities.LogLevel.INFO, "Receiving extra materials hashes..")

				if (Utilities.URLS.EXTRA_MATERIALS_HASHES.isBlank()) {
					if (!Utilities.getLinks(mContext)) {
						return
					}
				}

				val content: String =
					Utilities.getPageContent(Utilities.URLS.EXTRA_MATERIALS_HASHES)

				if (content.isNotBlank()) {
					val jsonArray = JSONArray(content)

					Utilities.writeLog(
						Utilities.LogLevel.INFO,
						"Comparing extra materials hashes.."
					)

					compareHashes(HashType.EXTRA_MATERIALS, jsonArray, "")
				}
			}
		}

		/**
		 * Recursive: an entry with "data" is a directory whose name is appended to localPath, and
		 * an entry with "hash" is a file. Anything else is ignored. Example:
		 * {"name":"models","data":[{"name":"a.txd","hash":"…"}]} at the root checks <game
		 * folder>/models/a.txd and queues URLS.FILES + "/models/a.txd" on mismatch.
		 */
		private fun compareHashes(hashType: HashType, rootFolder: JSONArray, localPath: String) {
			for (rootIndex in 0 until rootFolder.length()) {
				val jsonObject = rootFolder.getJSONObject(rootIndex)

				val type = getFileSystemObjectType(jsonObject)

				if (type === FileSystemObjectType.DIRECTORY) {
					val subroot = jsonObject["data"] as JSONArray

					compareHashes(hashType, subroot, "$localPath${File.separator}${jsonObject["name"]}")
				} else if (type === FileSystemObjectType.FILE) {
					val fileName: String = jsonObject["name"].toString()
					// the stripped name is not kept, so archives are hashed under their own name
					if (fileName.contains(".zip")) {
						fileName.replace(".zip", "")
					}
					val filePath: String =
						"${Environment.getExternalStorageDirectory()}/Барвиха${localPath}${File.separator}${fileName}"
					val file: File = File(filePath)

					// Canonical-path check: names with ".." or similar that resolve outside the
					// game folder are logged and skipped.
					if (!isInsideGameFolder(file)) {
						Utilities.writeLog(Utilities.LogLevel.ERROR, "Skipping entry outside the game folder: $filePath")
						continue
					}

					// Case-insensitive comparison, so upper- and lower-case hex both match; a
					// missing or unreadable file hashes to "" and is therefore queued.
					if (hashFile(file).compareTo(jsonObject["hash"].toString(), true) != 0) {
						Utilities.writeLog(Utilities.LogLevel.INFO, "${file.name} has different hash-sums")

						if (hashType == HashType.FILES) {
							// The download address reuses the raw entry name and relative path,
							// mirroring the local layout under the base URL.
							val downloadPath =
								Utilities.URLS.FILES + localPath + File.separator + jsonObject["name"]

							Utilities.FILES.add(Utilities.UFile(file.path, downloadPath));
						} else if (hashType == HashType.EXTRA_MATERIALS) {
							val downloadPath =
								Utilities.URLS.EXTRA_MATERIALS + localPath + File.separator + jsonObject["name"]

							Utilities.EXTRA_MATERIALS.add(Utilities.UFile(file.path, downloadPath))
						}
						// if we got different hashe-sums, we need to add the file to the special object
						// for further downloading
					}
				}
			}
		}

		/**
		 * Requires the separator after the base, so a sibling such as "<base>2/x" does not pass as
		 * inside; an IOException counts as outside.
		 */
		private fun isInsideGameFolder(file: File): Boolean {
			return try {
				val base = File("${Environment.getExternalStorageDirectory()}/Барвиха").canonicalPath
				file.canonicalPath.startsWith(base + File.separator)
			} catch (e: IOException) {
				false
			}
		}

		private fun getFileSystemObjectType(fileSystemObject: JSONObject): FileSystemObjectType {
			// "data" is checked first, so an entry carrying both keys is treated as a directory.
			if (fileSystemObject.has("data")) return FileSystemObjectType.DIRECTORY
			if (fileSystemObject.has("hash")) return FileSystemObjectType.FILE

			return FileSystemObjectType.UNKNOWN
		}

		/**
		 * Returns lowercase hex MD5 of the file. Returns "" when the file is missing, MD5 is
		 * unavailable, or opening or reading fails.
		 */
		private fun hashFile(file: File): String {
			if (!file.exists()) return ""

			val md5: MessageDigest = try {
				MessageDigest.getInstance("MD5")
			} catch (e: NoSuchAlgorithmException) {
				return ""
			}

			val inputStream: InputStream

			try {
				inputStream = FileInputStream(file)
			} catch (e: FileNotFoundException) {
				return ""
			}

			var hash = ""

			try {
				inputStream.use { fileInputStream ->
					val dataBytes = ByteArray(8192)
					var nread = fileInputStream.read(dataBytes)
					while (nread > 0) {
						md5.update(dataBytes, 0, nread)
						nread = fileInputStream.read(dataBytes)
					}

					val mdbytes = md5.digest()

					// BigInteger drops leading zero bytes, so the hex is padded back to 32
					// characters. Example: a 31-digit result gains one leading '0'.
					hash = String.format("%32s", BigInteger(1, mdbytes).toString(16)).replace(' ', '0')
				}
			} catch (e: IOException) {
				Utilities.writeLog(Utilities.LogLevel.ERROR, e.toString())
			}

			return hash
		}
	}

	/**
	 * Refreshes the selected-server view, runs any pending install request, syncs the nickname,
	 * scans for a promocode on the first run, reports the launch, and re-arms the refresh timer.
	 */
	override fun onResume() {
		super.onResume()

		val prefs: SharedPreferences = this.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)

		binding.selectedServerOne.visibility = View.GONE
		binding.selectedServerTwo.visibility = View.GONE
		binding.selectedServerThree.visibility = View.GONE
		binding.selectedServerFour.visibility = View.GONE
		binding.selectedServerFive.visibility = View.GONE
		binding.selectedServerSix.visibility = View.GONE
		binding.selectedServerSeven.visibility = View.GONE
		binding.selectedServerEight.visibility = View.GONE
		binding.selectedServerNine.visibility = View.GONE

		// Default 0 shows the first server when nothing is stored; values outside 0 to 8 leave
		// every highlight hidden.
		when (prefs.getInt("server_number", 0)) {
			0 -> {
				binding.selectedServerOne.visibility = View.VISIBLE
				binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_one)
				binding.serverName.text = "БАРВИХА\nСЕВЕРНАЯ"
			}

			1 -> {
				binding.selectedServerTwo.visibility = View.VISIBLE
				binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_two)
				binding.serverName.text = "БАРВИХА\nЦЕНТРАЛЬНАЯ"
			}

			2 -> {
				binding.selectedServerThree.visibility = View.VISIBLE
				binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_three)
				binding.serverName.text = "БАРВИХА\nЮЖНАЯ"
			}

			3 -> {
				binding.selectedServerFour.visibility = View.VISIBLE
				binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_four)
				binding.serverName.text = "БАРВИХА\nВОСТОЧНАЯ"
			}

			4 -> {
				binding.selectedServerFive.visibility = View.VISIBLE
				binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_five)
				binding.serverName.text = "БАРВИХА\nЗАПАДНАЯ"
			}

			5 -> {
				binding.selectedServerSix.visibility = View.VISIBLE
				binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_six)
				binding.serverName.text = "БАРВИХА\nИЗМАЙЛОВСКАЯ"
			}

			6 -> {
				binding.selectedServerSeven.visibility = View.VISIBLE
				binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_seven)
				binding.serverName.text = "БАРВИХА\nLUXURY"
			}

			7 -> {
				binding.selectedServerEight.visibility = View.VISIBLE
				binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_eight)
				binding.serverName.text = "БАРВИХА\nЯКОВЛЕВСКАЯ"
			}

			8 -> {
				binding.selectedServerNine.visibility = View.VISIBLE
				binding.serverIcon.setImageResource(com.client.core.R.drawable.server_icon_nine)
				binding.serverName.text = "БАРВИХА\nУСПЕНСКАЯ"
			}
		}

		try {
			binding.serverOnline.text =
				Utilities.SERVERS[prefs.getInt("server_number", 0)].players.toString()
		} catch (_: Exception) {
		}

		Coroutines.io {
			// Runs on IO because startDownload calls the blocking stage methods; with no stored
			// request the default Int.MAX_VALUE makes it return at once.
			startDownload(prefs.getInt("request_install", Int.MAX_VALUE))
		}

		if (checkWriteExternalStorage()) {
			val ini = INIFile("${Environment.getExternalStorageDirectory()}/Барвиха/SAMP/settings.ini")

			// The ini file wins when it has a name; the saved preference only refills an empty
			// ini.
			if (ini.getStringProperty("client", "name").isBlank()) {
				if (!prefs.getString("nickname", "").isNullOrBlank()) {
					ini.setStringProperty("client", "name", prefs.getString("nickname", ""), null)
					ini.save()
				}
			}

			// Setting the text fires the nickname watcher, which filters the name and writes it
			// back to the ini file and preferences.
			binding.nickname.setText(ini.getStringProperty("client", "name"))

			// Only on the first run and while no promocode is stored ("BASE"); is_second_startup
			// is then set to false so the scan never repeats.
			if (prefs.getBoolean(
					"is_second_startup",
					true
				) && prefs.getString("promocode", "BASE") == "BASE"
			) {
				val downloadFolder =
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
						.toString()
				var newestModified: Long = 0

				// Walks the downloads folder recursively. Only .apk files with the fixed prefix
				// and a '0' in the name count, and only a file newer than every earlier match
				// updates the code.
				File(downloadFolder).walk().forEach {
					if (it.isFile) {
						if (it.name.startsWith("BARVIXA-")) {
							if (it.name.endsWith(".apk")) {
								if (it.name.indexOf("0") == -1) {
									return@forEach
								}

								if (newestModified < File(it.path).lastModified()) {
									newestModified = File(it.path).lastModified()
								} else {
									return@forEach
								}

								// Takes the text between the eight-character prefix and the first
								// '0'. Example: "<prefix>SUMMER0.apk" leaves "SUMMER0.apk" (length
								// 11, '0' at 6); dropping 11 − 6 = 5 characters gives "SUMMER".
								val promocode: String =
									it.name.drop(8).dropLast(it.name.drop(8).length - it.name.drop(8)
										.indexOf("0"))

								val editor = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).edit()
								editor.putString("promocode", promocode)
								editor.apply()

								analytics.setUserProperty("promocode", promocode)

								binding.promocode.text = promocode
							}
						}
					}
				}

				val editor = getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).edit()
				editor.putBoolean("is_second_startup", false)
				editor.apply()
			}

			if (Utilities.URLS.API.isNotEmpty()) {
				// Posts {"promocode": …} to the API's unique-launch endpoint on IO. Reading
				// responseCode sends the request and waits for the reply; any error is only
				// logged. Afterwards retryUniqueLaunch runs on IO.
				Coroutines.ioThenMain({
					try {
						val url = URL("${Utilities.URLS.API}/api/v1/unique_launch")
						val connection = url.openConnection() as HttpURLConnection
						connection.requestMethod = "POST"
						connection.setRequestProperty("Content-Type", "application/json")
						connection.setRequestProperty("Accept", "application/json")
						connection.doOutput = true

						connection.outputStream.use { os ->
							val input =
								JSONObject().put(
									"promocode",
									this.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
										.getString("promocode", "BASE")
								).toString().toByteArray(Charsets.UTF_8)
							os.write(input, 0, input.size)
						}

						Utilities.writeLog(
							Utilities.LogLevel.INFO,
							"Sent 'POST' request to API; Response Code: ${connection.responseCode}"
						)
						connection.disconnect()
					} catch (e: Exception) {
						Utilities.writeLog(Utilities.LogLevel.ERROR, e.toString())
					}
				}, {
					Coroutines.io { retryUniqueLaunch(this) }
				})
			}
		}

		// Cleared last, so timer ticks resume once the screen is fully refreshed.
		timerStopped = false
	}

	override fun onStop() {
		// Stops timer-driven refreshes while hidden without cancelling the timer, so onResume can
		// resume them by clearing the flag.
		timerStopped = true

		super.onStop()
	}

	override fun onDestroy() {
		// Ends the timer thread; it is non-daemon and would otherwise keep running after the
		// activity is gone.
		timer.cancel()

		super.onDestroy()
	}
}
