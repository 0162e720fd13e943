/*
 * Extracts a zip archive into a target folder as a background task, while a one-second timer turns
 * the uncompressed bytes written so far into a percentage for a progress bar and a status text
 * chosen by mType. doInBackground first sums the entry sizes, then streams every entry to disk and
 * refuses names that resolve outside the target folder. onProgressUpdate reads the shared
 * mPercents field rather than its arguments. On success, onPostExecute stops the timer and fills
 * the bar. For type 0 it also records the version and syncs the nickname, and it then deletes the
 * archive.
 */
package com.welrovan.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import com.client.core.R
import com.welrovan.core.ui.popups.confirmation.ConfirmationActivity
import com.welrovan.core.ui.popups.confirmation.ConfirmationType
import com.welrovan.core.utils.Utilities.EXTRA_MATERIALS
import com.welrovan.core.utils.Utilities.FILES
import com.welrovan.core.utils.Utilities.LogLevel
import com.welrovan.core.utils.Utilities.writeLog
import kotlin.concurrent.fixedRateTimer
import kotlinx.coroutines.Job
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Timer
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

/**
 * Expects two string params: the archive path, then the destination folder. mType picks the
 * message set and the follow-up work (0 also writes version records and settings, 3 also asks to
 * install the launcher), and mVersion appears in every message.
 */
@Suppress("DEPRECATION")
class DecompressManager(
    private val mActivity: Activity,
    private val mType: Int,
    private val mVersion: Int
) : CoroutineAsyncTask<String, Int?, Boolean>() {

    /**
     * Set from params at the start of doInBackground, then read again by the error path and by
     * onPostExecute to delete the archive.
     */
    private lateinit var mFile: String
    private lateinit var mTargetLocation: String

    /**
     * The timer is assigned inside the Coroutines.io block, so it may still be unset when
     * onPostExecute runs, which is why the cancel calls there check isInitialized.
     */
    private lateinit var mUpdatePercentsTimer: Timer
    private lateinit var mUpdatePercentsTask: Job

    /**
     * Both views are looked up in mActivity when the manager is built, so the layout holding
     * R.id.progress and R.id.progress_text must already be set by then.
     */
    private val mProgress: ProgressBar =
        mActivity.findViewById(R.id.progress)
    private val mProgressText: AppCompatTextView =
        mActivity.findViewById(R.id.progress_text)

    /**
     * Counters shared between the extraction loop and the timer. mEntriesSize is the denominator,
     * mUnpackedSize grows with each chunk written, and mPercents keeps the last result, e.g.
     * 500000 of 2000000 bytes gives 25.
     */
    var mEntriesSize = 0L
    var mUnpackedSize = 0L
    var mPercents = 0

    override fun onPreExecute() {
        mProgress.progress = 0
        mProgressText.text = "Идёт подготовка к распаковке..."
    }

    override fun doInBackground(vararg params: String): Boolean = try {
        mFile = params[0]
        mTargetLocation = params[1]

        // Total uncompressed size of all entries, used to compute the progress percentage
        try {
            val zipFile = ZipFile(mFile)
            val entries = zipFile.entries()

            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                mEntriesSize += entry.size
            }

            zipFile.close()
        } catch (_: IllegalArgumentException) {
        }

        mUpdatePercentsTask = Coroutines.io {
            // fixedRateTimer fires at once and then every 1000 ms. The integer division truncates,
            // so 1999999 of 2000000 bytes shows 99 until onPostExecute fills the bar.
            mUpdatePercentsTimer = fixedRateTimer(period = 1000L) {
                if (mEntriesSize > 0L) {
                    mPercents = ((mUnpackedSize * 100) / mEntriesSize).toInt()
                    publishProgress(mPercents)
                }
            }
        }

        Coroutines.main {
            when (mType) {
                0 -> mProgressText.text = "Распаковывается игра (build $mVersion) 0%"
                1 -> mProgressText.text = "Распаковываются файлы ($mVersion / ${FILES.size}) 0%"
                2 -> mProgressText.text = "Распавковывается улучшенная графика ($mVersion / ${EXTRA_MATERIALS.size}) 0%"
                3 -> mProgressText.text = "Распаковывается клиент (build $mVersion) 0%"
            }
        }

        // A second, streaming pass reads entries in archive order, and any I/O or zip error from
        // here on lands in the outer catch.
        val fileInputStream = FileInputStream(mFile)
        val zipInputStream = ZipInputStream(fileInputStream)
        var zipEntry = zipInputStream.nextEntry

        while (zipEntry != null) {
            // resolveEntry returns null for names that escape the target folder, and such entries
            // are logged and skipped without writing anything.
            val entryFile = resolveEntry(zipEntry.name)
            if (entryFile == null) {
                writeLog(LogLevel.ERROR, "Skipped archive entry outside target folder: ${zipEntry.name}")
                zipInputStream.closeEntry()
            } else if (!zipEntry.isDirectory) {
                try {
                    // Parent folders are created for each file because an archive can list files
                    // without their directory entries. A failure here is only logged, and the
                    // FileOutputStream that follows then fails into the outer catch.
                    File(entryFile.parent).mkdirs()
                } catch (e: Exception) {
                    writeLog(LogLevel.ERROR, e.toString())
                }

                val fileOutputStream = FileOutputStream(entryFile)
                // Each entry is copied in 32 KiB chunks.
                val buffer = ByteArray(1024 * 32)
                var count: Int

                while (zipInputStream.read(buffer).also { count = it } != -1) {
                    fileOutputStream.write(buffer, 0, count)
                    // Counts uncompressed bytes, so it is measured in the same unit as the entry
                    // sizes summed into mEntriesSize.
                    mUnpackedSize += count
                }

                zipInputStream.closeEntry()
                fileOutputStream.close()
            } else {
                entryFile.mkdirs()
            }

            zipEntry = zipInputStream.nextEntry
        }

        zipInputStream.close()
        true
    } catch (e: Exception) {
        // On any failure the status text is replaced and the archive file is removed, then false
        // reaches onPostExecute, which only logs it.
        Coroutines.main {
            mProgressText.text = "Не удалось распаковать повреждённый архив."

            val file = File(mFile)
            if (file.exists()) {
                file.delete()
            }
        }

        writeLog(LogLevel.ERROR, e.toString())
        false
    }

    /**
     * Appends name to mTargetLocation and canonicalises both paths. With target /data/game, the
     * entry ../x resolves to /data/x and is rejected, and the separator-ended prefix stops a
     * sibling such as /data/gamex from passing a plain startsWith check.
     */
    private fun resolveEntry(name: String): File? {
        val base = File(mTargetLocation).canonicalFile
        val target = File(mTargetLocation + File.separator + name).canonicalFile
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return if (target.path == base.path || target.path.startsWith(prefix)) target else null
    }

    override fun onPostExecute(result: Boolean) {
        // Stops the periodic updates first, so a late timer tick cannot overwrite the final text
        // and bar.
        if (::mUpdatePercentsTimer.isInitialized) mUpdatePercentsTimer.cancel()
        if (::mUpdatePercentsTask.isInitialized) mUpdatePercentsTask.cancel()

        if (result) {
            when (mType) {
                0 -> mProgressText.text =
                    "Распаковывается игра (build $mVersion) ${mProgress.max}%"
                1 -> mProgressText.text =
                    "Распаковываются файлы ($mVersion / ${FILES.size}) ${mProgress.max}%"
                2 -> mProgressText.text =
                    "Распавковывается улучшенная графика ($mVersion / ${EXTRA_MATERIALS.size}) ${mProgress.max}%"
                3 -> mProgressText.text =
                    "Распаковывается клиент (build $mVersion) ${mProgress.max}%"
            }

            // Forces the bar to its maximum because the truncated timer percentage may never have
            // reached it.
            mProgress.progress = mProgress.max

            // For type 0, vrs.json in the external-storage folder is updated, keeping any other
            // keys and overwriting game with mVersion. A malformed or unreadable file is only
            // logged.
            if (mType == 0) {
                try {
                    val targetLocation = "${Environment.getExternalStorageDirectory()}/Барвиха/"

                    val targetDirectory = File(targetLocation)
                    if (!targetDirectory.exists()) {
                        targetDirectory.mkdirs()
                    }

                    val versionRecordsFile = File(targetDirectory, "vrs.json")
                    if (versionRecordsFile.exists()) {
                        val data = versionRecordsFile.readText()
                        val json = JSONObject(data)
                        json.put("game", mVersion)
                        versionRecordsFile.writeText(json.toString())
                    } else {
                        val json = JSONObject()
                        json.put("game", mVersion)
                        versionRecordsFile.writeText(json.toString())
                    }
                } catch (e: Exception) {
                    writeLog(LogLevel.ERROR, e.toString())
                }

                // The client name in settings.ini is replaced by the stored nickname only when
                // both the current name and the nickname are non-blank.
                val preferences = mActivity.getSharedPreferences("galletix-settings", Context.MODE_PRIVATE)
                val file =
                    "${Environment.getExternalStorageDirectory()}/Барвиха/SAMP/settings.ini"
                val iniFile = INIFile(file)
                val name: String = iniFile.getStringProperty("client", "name")

                if (name.isNotBlank()) {
                    val nickname = preferences.getString("nickname", "")
                    if (!nickname.isNullOrBlank()) {
                        iniFile.setStringProperty(
                            "client",
                            "name",
                            preferences.getString("nickname", ""),
                            null
                        )
                        iniFile.save()
                    }
                }
            }

            // The archive is deleted after success. For type 3, a confirmation screen requesting
            // launcher installation is started before the delete.
            val file = File(mFile)
            if (file.exists()) {
                if (mType == 3) {
                    val intent = Intent(mActivity, ConfirmationActivity::class.java)
                    intent.putExtra(
                        "confirmation_type",
                        ConfirmationType.REQUEST_INSTALL_LAUNCHER.ordinal
                    )
                    mActivity.startActivity(intent)
                }
                file.delete()
            }
        } else {
            writeLog(LogLevel.ERROR, "Failed to decompress")
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        // values is ignored, and the bar and text take mPercents, which the timer set just before
        // publishing.
        mProgress.progress = mPercents

        when (mType) {
            0 -> mProgressText.text = "Распаковывается игра (build $mVersion) $mPercents%"
            1 -> mProgressText.text = "Распаковываются файлы ($mVersion / ${FILES.size}) $mPercents%"
            2 -> mProgressText.text =
                "Распавковывается улучшенная графика ($mVersion / ${EXTRA_MATERIALS.size}) $mPercents%"
            3 -> mProgressText.text =
                "Распаковывается клиент (build $mVersion) $mPercents%"
        }
    }
}
