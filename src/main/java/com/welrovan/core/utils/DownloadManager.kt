/*
 * Downloads one file over HTTP into local storage as an asynchronous task that returns true on
 * success, and reports progress to a progress bar and a text label taken from the given activity.
 * Type 1 and 2 downloads add ".zip" to the URL and check it with a HEAD request. They then record
 * the local and remote names in FILES or EXTRA_MATERIALS at index mVersion and always start from
 * scratch, while other types may resume a partial file with a Range request. doInBackground writes
 * the shared mPercents field and calls publishProgress, and onProgressUpdate reads that field to
 * redraw the bar and label. Failures put a message on the label, go to writeLog and return false.
 */
package com.welrovan.core.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import com.client.core.R
import com.welrovan.core.utils.Utilities.EXTRA_MATERIALS
import com.welrovan.core.utils.Utilities.FILES
import com.welrovan.core.utils.Utilities.LogLevel
import com.welrovan.core.utils.Utilities.UFile
import com.welrovan.core.utils.Utilities.URLS
import com.welrovan.core.utils.Utilities.isNetworkAvailable
import com.welrovan.core.utils.Utilities.writeLog
import java.io.BufferedInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL

/**
 * The labels are built by concatenating strings, which is what this lint suppression covers.
 */
@SuppressLint("SetTextI18n")
class DownloadManager(
    private val mActivity: Activity,
    private val mType: Int,
    private val mVersion: Int
) : CoroutineAsyncTask<String, Int?, Boolean>() {

    /**
     * Both views are looked up once, at construction, so the activity's layout must already
     * contain the progress and progress_text ids.
     */
    private val mProgress: ProgressBar = mActivity.findViewById(R.id.progress)
    private val mProgressText: AppCompatTextView = mActivity.findViewById(R.id.progress_text)
    /**
     * Holds the latest percentage; doInBackground writes it and onProgressUpdate reads it instead
     * of the published values.
     */
    private var mPercents: Int = 0

    /**
     * For types 1 and 2 the label keeps its previous text until the percentage text is set.
     */
    override fun onPreExecute() {
        mProgress.progress = 0
        if (mType != 1 && mType != 2) {
            mProgressText.text = "Идёт подготовка к загрузке..."
        }
    }

    /**
     * params[0] is the remote URL and params[1] the local path; for types 1 and 2 both arrive
     * without the ".zip" ending, which is added below.
     */
    override fun doInBackground(vararg params: String): Boolean {
        when(mType) {
            // The logged name is the URL with the FILES base prefix removed.
            1 -> writeLog(
                LogLevel.INFO,
                "Downloading ${params[0].replace(URLS.FILES, "")}"
            )
            2 -> writeLog(
                LogLevel.INFO,
                "Downloading ${params[0].replace(URLS.EXTRA_MATERIALS, "")}"
            )
        }

        // Проверка интернет-соединения
        if (!isNetworkAvailable(mActivity)) {
            // Every label change made from this method goes through Coroutines.main.
            Coroutines.main {
                mProgressText.text = "Нет соединения с сервером.. Проверьте ваше интернет соединение."
            }
            return false
        }

        var url: URL
        var urlConnection: HttpURLConnection
        // Declared outside the try so the finally block can close whatever was opened.
        var output: FileOutputStream? = null
        var input: BufferedInputStream? = null
        try {
            when (mType) {
                1, 2 -> {
                    url = URL("${params[0]}.zip")
                    urlConnection = url.openConnection() as HttpURLConnection
                    // HEAD fetches headers only: the status for the existence check and the
                    // Content-Length used below.
                    urlConnection.requestMethod = "HEAD"

                    // Проверка существования файла
                    if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                        when(mType) {
                            // The entry stored here is read back below to choose the local file,
                            // so the download goes to the entry's name.
                            1 -> FILES[mVersion] = UFile(params[1] + ".zip", params[0] + ".zip")
                            2 -> EXTRA_MATERIALS[mVersion] = UFile(params[1] + ".zip", params[0] + ".zip")
                        }
                    } else {
                        Coroutines.main {
                            mProgressText.text = "Объектное хранилище недоступно. Повторите попытку позже."
                        }
                        when(mType) {
                            1 -> writeLog(
                                LogLevel.WARNING,
                                "The ${params[0].replace(URLS.FILES, "")}.zip file is not available"
                            )
                            2 -> writeLog(
                                LogLevel.WARNING,
                                "The ${params[0].replace(URLS.EXTRA_MATERIALS, "")}.zip file is not available"
                            )
                        }
                        return false
                    }
                }
                else -> {
                    // Other types use the URL exactly as given, and their HEAD status is not
                    // checked.
                    url = URL(params[0])
                    urlConnection = url.openConnection() as HttpURLConnection
                    urlConnection.requestMethod = "HEAD"
                }
            }
            // This length comes from the HEAD response and is the target for both the up-to-date
            // check and the percentages. It is read as a long, as files can pass 2 GB.
            val lengthOfFile = urlConnection.getHeaderField("Content-Length")?.toLongOrNull() ?: -1L

            // Other types write to params[1]; types 1 and 2 take the name of the entry just
            // stored.
            var file = File(params[1])
            when (mType) {
                1 -> {
                    file = File(FILES[mVersion].name)
                }
                2 -> {
                    file = File(EXTRA_MATERIALS[mVersion].name)
                }
            }

            try {
                // parent!! throws when the path has no directory part; the Exception catch only
                // logs this and carries on.
                File(file.parent!!).mkdirs()
            } catch (e: Exception) {
                writeLog(LogLevel.ERROR, e.toString())
            }

            try {
                // Because of this delete, types 1 and 2 never resume: they always reach the
                // full-download branch below.
                if ((mType == 1 || mType == 2) && file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                writeLog(LogLevel.ERROR, e.toString())
            }

            var count: Long = 0
            // A missing file, or one longer than the remote file, gets a full download, a file
            // already at the remote length returns true at once, and a shorter file resumes by
            // appending.
            when {
                // A missing Content-Length gives -1, so any existing file, even an empty one (0 >
                // -1), counts as longer and is downloaded again in full.
                !file.exists() || file.length() > lengthOfFile -> {
                    output = FileOutputStream(file)
                    input = BufferedInputStream(url.openStream())
                }
                file.length() == lengthOfFile -> {
                    return true
                }
                file.length() < lengthOfFile -> {
                    count = file.length()
                    urlConnection = url.openConnection() as HttpURLConnection
                    // For example, 1000 local bytes of a 5000-byte file send "bytes=1000-5000",
                    // and the progress starts at 1000 * 100 / 5000 = 20.
                    urlConnection.setRequestProperty("Range", "bytes=" + count + "-" + lengthOfFile)
                    try {
                        input = BufferedInputStream(urlConnection.inputStream)
                        // A server that ignores the range answers 200 with the whole file, which
                        // then replaces the local copy.
                        if (urlConnection.responseCode != HttpURLConnection.HTTP_PARTIAL) count = 0
                    } catch (e: IOException) {
                        Coroutines.main {
                            mProgressText.text = "Не удалось создать входной поток. Переустановите лаунчер или повторите попытку позже."
                        }
                        writeLog(
                            LogLevel.ERROR,
                            e.toString()
                        )
                        return false
                    }
                    // The stream appends only when the server sent partial content; when count is
                    // 0 the existing file is truncated.
                    output = FileOutputStream(file, count > 0)
                    mPercents = ((count * 100) / lengthOfFile).toInt()
                    publishProgress(mPercents)
                }
            }

            // Shows the 0% label before the first block arrives; type numbers outside 0 to 3 leave
            // the label unchanged.
            Coroutines.main {
                when (mType) {
                    0 -> {
                        mProgressText.text = "Загружается игра (build $mVersion) 0%"
                    }
                    1 -> {
                        mProgressText.text = "Загружаются файлы ($mVersion / ${FILES.size}) 0%"
                    }
                    2 -> {
                        mProgressText.text = "Загружается улучшенная графика ($mVersion / ${EXTRA_MATERIALS.size}) 0%"
                    }
                    3 -> {
                        mProgressText.text = "Загружается клиент (build $mVersion) 0%"
                    }
                }
            }

            // Reads in 8 KB blocks; each block adds to total and publishes the new percentage,
            // e.g. 2500 of 5000 bytes gives 50.
            val data = ByteArray(1024 * 8)
            var total = count
            // Each branch above either returns or sets input.
            var i = input?.read(data, 0, 1024 * 8) ?: return false // No input stream: nothing to download
            while (i != -1) {
                output?.write(data, 0, i)
                total += i.toLong()
                mPercents = ((total * 100) / lengthOfFile).toInt()
                publishProgress(mPercents)
                i = input.read(data, 0, 1024 * 8)
            }

            // These streams are closed here on success and again in finally.
            input.close()
            output?.close()
            return true
        } catch (e: MalformedURLException) {
            Coroutines.main {
                mProgressText.text = "Найден неизвестный протокол. Повторите попытку позже."
            }
            writeLog(LogLevel.ERROR, e.toString())
        } catch (e: FileNotFoundException) {
            Coroutines.main {
                mProgressText.text = "Временный файл не может быть создан. Переустановите лаунчер или повторите попытку позже."
            }
            writeLog(LogLevel.ERROR, e.toString())
        } catch (e: ProtocolException) {
            Coroutines.main {
                mProgressText.text = "Запрошенный метод недопустим для HTTP. Повторите попытку позже."
            }
            writeLog(LogLevel.ERROR, e.toString())
        } catch (e: IOException) {
            Coroutines.main {
                mProgressText.text = "Возникла ошибка ввода-вывода. Проверьте наличие свободного пространства."
            }
            writeLog(LogLevel.ERROR, e.toString())
        } finally {
            // This covers exits through an exception as well as the normal return.
            input?.close()
            output?.close()
        }
        // Reached only after one of the caught exceptions.
        return false
    }

    /**
     * The published values are ignored; the bar and label show whatever mPercents holds when this
     * runs, with the same wording per type as the 0% label.
     */
    override fun onProgressUpdate(vararg values: Int?) {
        mProgress.progress = mPercents
        when (mType) {
            0 -> {
                mProgressText.text = "Загружается игра (build $mVersion) $mPercents%"
            }
            1 -> {
                mProgressText.text = "Загружаются файлы ($mVersion / ${FILES.size}) $mPercents%"
            }
            2 -> {
                mProgressText.text = "Загружается улучшенная графика ($mVersion / ${EXTRA_MATERIALS.size}) $mPercents%"
            }
            3 -> {
                mProgressText.text = "Загружается клиент (build $mVersion) $mPercents%"
            }
        }
    }
}
