package org.pjsip.pjsip

import android.app.Service
import android.os.Handler
import android.os.HandlerThread

/**
 * Runs the service's jobs one at a time, in the order they are queued, on one background thread.
 * Jobs already queued when the service is destroyed still run before the thread ends.
 */
abstract class BackgroundService : Service() {

    private val thread = HandlerThread(javaClass.simpleName).apply { start() }
    private val handler = Handler(thread.looper)

    fun enqueueJob(job: () -> Unit) {
        handler.post(job)
    }

    fun enqueueDelayedJob(job: () -> Unit, delayMillis: Long) {
        handler.postDelayed(job, delayMillis)
    }

    override fun onDestroy() {
        thread.quitSafely()
        super.onDestroy()
    }
}
