package org.pjsip.pjsip.callcontrol

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

/**
 * Follows the phone's own cellular call state and routes call audio to the earpiece, the speaker or
 * a Bluetooth headset.
 */
class CallController private constructor(
    private val context: Context,
    private val listener: CallEventListener
) {

    interface CallEventListener {
        fun onNativeEvent(event: Int)
    }

    private var audioManager: AudioManager? = null
    private var telephonyManager: TelephonyManager? = null
    private var phoneStateListener: PhoneStateListener? = null

    fun initialize() {
        audioManager = context.getSystemService(AudioManager::class.java)
        telephonyManager = context.getSystemService(TelephonyManager::class.java)
    }

    /**
     * Each change of the cellular call state (TelephonyManager.CALL_STATE_*) goes to onNativeEvent.
     */
    fun start() {
        if (phoneStateListener != null) return
        phoneStateListener = object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                listener.onNativeEvent(state)
            }
        }
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    fun destroy() {
        phoneStateListener?.let { telephonyManager?.listen(it, PhoneStateListener.LISTEN_NONE) }
        phoneStateListener = null
    }

    fun isBluetoothAvailable(): Boolean = bluetoothDevice() != null

    fun isBluetoothActive(): Boolean =
        audioManager?.communicationDevice?.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO

    fun setBluetoothAudio(on: Boolean) {
        val device = bluetoothDevice()
        if (on && device != null) {
            audioManager?.setCommunicationDevice(device)
        } else if (!on && isBluetoothActive()) {
            audioManager?.clearCommunicationDevice()
        }
    }

    /**
     * 2 for Bluetooth, 1 for the speaker, else 0 for the earpiece.
     */
    fun getCallRouteId(): Int = when {
        isBluetoothActive() -> 2
        audioManager?.isSpeakerphoneOn == true -> 1
        else -> 0
    }

    /**
     * Routes a Bluetooth call anew, after the audio mode has changed.
     */
    fun restartRouting() {
        if (isBluetoothActive()) {
            audioManager?.clearCommunicationDevice()
            setBluetoothAudio(true)
        }
    }

    private fun bluetoothDevice(): AudioDeviceInfo? =
        audioManager?.availableCommunicationDevices?.firstOrNull { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }

    companion object {
        fun create(context: Context, listener: CallEventListener): CallController =
            CallController(context, listener)
    }
}
