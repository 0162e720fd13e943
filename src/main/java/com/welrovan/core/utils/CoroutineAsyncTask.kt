/*
 * Recreates an AsyncTask-style lifecycle with coroutines. execute launches a job on the Default
 * dispatcher, switches to Main for the pre and post hooks, and waits for that job before
 * returning. Subclasses supply doInBackground and may call publishProgress, which posts each
 * update to Main on its own.
 */
package com.welrovan.core.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

abstract class CoroutineAsyncTask<Params, Progress, Result> {
    abstract fun doInBackground(vararg params: Params): Result

    open fun onPreExecute() {}
    open fun onPostExecute(result: Result) {}
    open fun onProgressUpdate(vararg values: Progress) {}

    /**
     * Returns at once without waiting; onProgressUpdate runs later in its own GlobalScope
     * coroutine on Main.
     */
    protected fun publishProgress(vararg progress: Progress) {
        GlobalScope.launch(Dispatchers.Main) {
            onProgressUpdate(*progress)
        }
    }

    /**
     * Set on Main just before onPostExecute is called, so it stays null until a run has finished.
     */
    var result: Result? = null
    /**
     * Runs onPreExecute on the main thread first, as AsyncTask does. Blocks the calling thread
     * until doInBackground and onPostExecute have both finished.
     */
    fun execute(vararg params: Params) {
        runBlocking {
            val job = GlobalScope.launch(Dispatchers.Default) {
                withContext(Dispatchers.Main) { onPreExecute() }
                val result = doInBackground(*params)
                withContext(Dispatchers.Main) {
                    this@CoroutineAsyncTask.result = result
                    onPostExecute(result)
                }
            }
            job.join()
        }
    }

}
