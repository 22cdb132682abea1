package org.pjsip.pjsip

import android.app.Service
import android.content.Intent

/**
 * Tells the UI what the service does, each event as a broadcast limited to the app's package.
 */
class UiCallback(private val service: Service) {

    fun onRegStatus(status: Int) = send(Intent(ACTION_REG_STATUS).putExtra(EXTRA_VALUE, status))

    fun onPjsipStateChanged(started: Boolean) =
        send(Intent(ACTION_PJSIP_STATE).putExtra(EXTRA_VALUE, started))

    fun onCallAdded(callId: Int, remoteUri: String) =
        send(Intent(ACTION_CALL_ADDED).putExtra(EXTRA_VALUE, callId).putExtra(EXTRA_REMOTE_URI, remoteUri))

    fun onSpeakerChanged(speakerOn: Boolean) =
        send(Intent(ACTION_SPEAKER_CHANGED).putExtra(EXTRA_VALUE, speakerOn))

    fun onNativeEvent(event: Int) = send(Intent(ACTION_NATIVE_EVENT).putExtra(EXTRA_VALUE, event))

    private fun send(intent: Intent) {
        service.sendBroadcast(intent.setPackage(service.packageName))
    }

    companion object {
        const val ACTION_REG_STATUS = "org.pjsip.pjsip.REG_STATUS"
        const val ACTION_PJSIP_STATE = "org.pjsip.pjsip.PJSIP_STATE"
        const val ACTION_CALL_ADDED = "org.pjsip.pjsip.CALL_ADDED"
        const val ACTION_SPEAKER_CHANGED = "org.pjsip.pjsip.SPEAKER_CHANGED"
        const val ACTION_NATIVE_EVENT = "org.pjsip.pjsip.NATIVE_EVENT"
        const val EXTRA_VALUE = "value"
        const val EXTRA_REMOTE_URI = "remoteUri"
    }
}
