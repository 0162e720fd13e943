/*
 * Helpers that each start a coroutine in a new scope on the IO or Main dispatcher and return its
 * Job. The caller does not wait for the work to finish.
 */
package com.welrovan.core.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Fast implementation coroutines run.
 *
 */
object Coroutines {
    fun <T: Any> ioThenMain(work: suspend (() -> T?), callback: ((T?) -> Unit)) = CoroutineScope(Dispatchers.Main).launch {
        // Awaiting suspends the Main coroutine, so callback gets work's possibly null result only
        // after the IO work completes.
        val data = CoroutineScope(Dispatchers.IO).async {
            return@async work()
        }.await()
        callback(data)
    }

    fun io(work: suspend (() -> Unit)) = CoroutineScope(Dispatchers.IO).launch {
        work()
    }

    fun main(work: suspend (() -> Unit)) = CoroutineScope(Dispatchers.Main).launch {
        work()
    }
}
