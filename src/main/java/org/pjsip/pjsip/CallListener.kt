package org.pjsip.pjsip

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

/**
 * The audio of a call in progress: communication mode and audio focus while it lasts.
 */
class CallListener(private val service: SipService, private val audioManager: AudioManager) {

    private val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        .setAudioAttributes(
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build()
        )
        .build()

    fun start() {
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.requestAudioFocus(focusRequest)
        service.restartAudioRouting()
    }

    fun stop() {
        audioManager.abandonAudioFocusRequest(focusRequest)
        audioManager.mode = AudioManager.MODE_NORMAL
    }
}
