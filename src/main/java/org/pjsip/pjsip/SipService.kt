/*
 * Runs a SIP softphone as a bound Android service. It loads the pjsua2 native library, starts an
 * Endpoint with a primary and a secondary transport, and registers one SipAccount. It also drives
 * ringing, call notifications and audio routing. Intent actions and network changes are handed to
 * enqueueJob, and registration results come back through onRegState. The endpoint, account,
 * transport ids and the started flag are shared state: startEndpoint must succeed before
 * addAccount runs, and stopEndpoint removes the account before destroying the library. Bound
 * clients reach the instance through LocalBinder and query calls, audio devices and speaker state.
 */
package org.pjsip.pjsip

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log

import androidx.core.app.NotificationCompat

import org.pjsip.pjsip.call.view.CallActivity
import org.pjsip.pjsip.callcontrol.CallController
import org.pjsip.pjsua2.AudDevManager
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.EpConfig
import org.pjsip.pjsua2.OnRegStateParam
import org.pjsip.pjsua2.TransportConfig
import org.pjsip.pjsua2.pj_qos_type
import org.pjsip.pjsua2.pjsip_status_code
import org.pjsip.pjsua2.pjsip_transport_type_e
import org.pjsip.pjsua2.pjsua_state

import se.zalvanix.unified.AppApplication
import se.zalvanix.unified.AppUtils
import se.zalvanix.unified.NetworkListener
import se.zalvanix.unified.SipPreferences

class SipService : BackgroundService(), SipIntents, CallController.CallEventListener {

    private val TAG = "${SipIntents.TAG_PREFIX}${SipService::class.java.simpleName}"
    /**
     * The notification channel created in createNotificationChannel and the builder in
     * showCallNotification both use this id, so they must stay equal for the call notification to
     * appear on Android O and later.
     */
    private val channelId = "softphone_channel_id"
    private val channelName = "Softphone"

    /**
     * Non-null only from startEndpoint until stopEndpoint. A failed start sets it back to null.
     */
    private var endpoint: Endpoint? = null
    /**
     * startSip fills this only while it is null, so once it is loaded, later starts reuse it even
     * when an intent carries different account data.
     */
    private var accountData: AccountData? = null

    private var audioManager: AudioManager? = null

    private val binder = LocalBinder()
    var callListener: CallListener? = null
    /**
     * When true, updateAccountConfig points the account at secondaryTransportId. Each failed
     * registration flips it, and stopEndpoint resets it.
     */
    private var useAlternatePort = false
    private var transportId = -1
    private var secondaryTransportId = -1
    /**
     * -1 means unregistered or failed, 0 means registration is pending, and 1 means registered
     * with a positive expiration.
     */
    private var regStatus = -1
    /**
     * Number of transport switches still allowed after failed registrations. It is reset to 2 on
     * success and on stop.
     */
    private var retryCount = 2

    private var preferences: SipPreferences? = null
    private var ringtone: Ringtone? = null
    private var vibrator: Vibrator? = null
    private val vibratePattern = longArrayOf(0, 1000, 1000)
    private var ringtoneUri: Uri? = null
    /**
     * Set to true only after libStart succeeds. It makes repeated calls to startEndpoint and
     * stopEndpoint do nothing.
     */
    private var started: Boolean = false

    private var callController: CallController? = null
    var uiCallback: UiCallback? = null
        private set

    private var account: SipAccount? = null

    private fun loadAccountData() {
        accountData = preferences?.getSipAccount()
    }

    /**
     * An empty type is ignored. A non-WIFI network while the preference is "wifi" stops the
     * endpoint. Any other change re-registers the existing account if the library is running, or
     * runs a full startSip otherwise.
     */
    private val networkListener = object : NetworkListener {
        override fun onNetworkChanged(type: String) {
            if (type.isNotEmpty()) {
                val current = preferences?.getConnectionMethod()
                if (type != "WIFI" && current == "wifi") {
                    enqueueJob { stopEndpoint() }
                } else {
                    if (started) {
                        try {
                            account?.setRegistration(true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.e(TAG, "startSip setRegistration")
                            regStatus = -1
                        }
                    } else {
                        startSip(null)
                    }
                }
            }
        }
    }

    /**
     * Clients in the same process get the LocalBinder and call getService on it to reach this
     * instance.
     */
    override fun onBind(intent: Intent): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        // All setup runs in one queued job. If the library fails to load, nothing else is set up
        // and the service stops, so every nullable field stays null and the calls made through
        // them do nothing.
        enqueueJob {
            if (loadNativeLibrary()) {
                createNotificationChannel()
                setupCallController()
                callListener = CallListener(this, getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                networkListener.register(this)
                audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // startSip reads preferences. While it is null, the wifi check never matches and
                // loadAccountData leaves accountData null, which leads to stopService.
                preferences = SipPreferences.getOrCreate(this)
                ringtoneUri =
                    RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE)
                vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                uiCallback = UiCallback(this)
            } else stopService()
        }
    }

    override fun onDestroy() {
        // Endpoint shutdown is queued, but the network listener and the call controller are
        // released at once, before super.onDestroy.
        enqueueJob { stopEndpoint() }
        networkListener.unregister(this)
        callController?.destroy()
        super.onDestroy()
    }

    /**
     * START_NOT_STICKY keeps Android from recreating the service after it is killed unless a new
     * start intent arrives.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        enqueueJob {
            // A null or unknown action does nothing.
            when (intent?.action) {
                ACTION_START -> {
                    startSip(intent?.getParcelableExtra(EXTRA_ACCOUNT))
                }
                ACTION_STOP -> stopService()
                ACTION_NOTIFY_REG_STATE -> notifyRegState()
                ACTION_SCHEDULE_STOP -> scheduleStopIfRequested(intent)
                ACTION_INCOMING_CALL -> handleIncomingCall(intent)
                ACTION_TOGGLE_SPEAKER -> toggleSpeaker()
            }
        }
        return START_NOT_STICKY
    }


    /**
     * Only UnsatisfiedLinkError is caught and turned into false. Any other error propagates.
     */
    private fun loadNativeLibrary(): Boolean {
        return try {
            System.loadLibrary("pjsua2")
            Log.i(TAG, "PJSIP pjsua2 loaded")
            true
        } catch (e: UnsatisfiedLinkError) {
            Log.e(TAG, "Error while loading PJSIP pjsua2 native library", e)
            false
        }
    }

    private fun startSip(newAccountData: AccountData?) {
        val current = preferences?.getConnectionMethod()
        // A non-WIFI network under the "wifi" preference only queues stopService as a separate
        // job, and the rest of this method still runs.
        if (AppUtils.networkType(this) != "WIFI" && current == "wifi") {
            enqueueJob { stopService() }
        }
        // Nothing is started while the library is shutting down.
        if (endpointState == pjsua_state.PJSUA_STATE_CLOSING) return
        // Cached data wins over newAccountData. For example, a second ACTION_START carrying
        // another account keeps the first one.
        if (accountData == null) {
            if (newAccountData == null) {
                loadAccountData()
            } else accountData = newAccountData
        }
        if (accountData != null) {
            startEndpoint()
            // A failed start creates no account.
            if (!started) return
            // The first start creates the account. Later starts only refresh the registration of
            // the existing account.
            if (account == null) addAccount()
            else {
                try {
                    account?.setRegistration(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e(TAG, "startSip setRegistration")
                    regStatus = -1
                }
            }
        } else stopService()
    }

    private fun scheduleStopIfRequested(intent: Intent?) {
        if (intent?.getBooleanExtra(EXTRA_SCHEDULE_STOP, false) == true) {
            scheduleStop()
        }
    }

    /**
     * The controller is created once, but initialize and start run on every call.
     */
    private fun setupCallController() {
        if (callController == null) {
            callController = CallController.create(this, this)
        }
        callController?.initialize()
        callController?.start()
    }

    private fun notifyRegState() {
        uiCallback?.onRegStatus(regStatus)
    }

    /**
     * Returns false without doing anything when already started. The calls run in the order
     * libCreate, thread registration, libInit, transport creation, libStart. started becomes true
     * only after all of them succeed.
     */
    private fun startEndpoint(): Boolean {
        if (started) return false
        return try {
            endpoint = Endpoint()
            endpoint?.libCreate()

            // pjlib rejects calls from threads it does not know, so the thread running this job
            // registers itself.
            endpoint?.libRegisterThread(Thread.currentThread().name)
            // The main thread also calls into pjsua2 and must be registered with it
            Handler(Looper.getMainLooper()).post {
                try {
                    endpoint?.libRegisterThread(Thread.currentThread().name)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val epConfig = EpConfig()
            // On Android P and later the long version code is truncated to Int. Earlier releases
            // use versionCode. A missing package gives -1.
            val version: Int = try {
                val pInfo = packageManager.getPackageInfo(packageName, 0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pInfo.longVersionCode.toInt()
                } else pInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                -1
            }

            Log.i("PJSIPVERSION", "${endpoint?.libVersion()?.full}")
            // The user agent sent with SIP requests combines the app version, the pjsua2 version
            // string and the account user name.
            epConfig.uaConfig.userAgent =
                "[Android: $version] - [Pjsua2: ${endpoint?.libVersion()?.full}] - [User: ${accountData?.userName}]"
            epConfig.uaConfig.threadCnt = 2
            epConfig.medConfig.hasIoqueue = true
            // Sets the media clock rate to 8 kHz. The echo canceller tail length is set two lines
            // below.
            epConfig.medConfig.clockRate = 8000L
            epConfig.medConfig.quality = 4
            epConfig.medConfig.ecOptions = 1
            epConfig.medConfig.ecTailLen = 200
            epConfig.medConfig.threadCnt = 2
            epConfig.logConfig.consoleLevel = 10
            epConfig.logConfig.level = 10
            endpoint?.libInit(epConfig)

            createTransports()

            endpoint?.libStart()
            Log.i(TAG, "PJSIP Started")
            uiCallback?.onPjsipStateChanged(true)
            started = true

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "PJSIP Failed to START")
            started = false
            // Deleting the endpoint destroys the library, so a later start can create it again.
            endpoint?.delete()
            endpoint = null
            false
        }
    }

    /**
     * Both transports bind the account's port, or 5060 when no port is given. TLS uses IPv4 as
     * primary and IPv6 as secondary. UDP and TCP use IPv6 as primary and IPv4 as secondary. An
     * exception from transportCreate propagates to the catch in startEndpoint.
     */
    private fun createTransports() {
        val transportConfig = TransportConfig()
        transportConfig.qosType = pj_qos_type.PJ_QOS_TYPE_VOICE
        transportConfig.port = (accountData?.port ?: 5060).toLong()

        // A null transport type, or any value other than "tls" or "udp", falls through to TCP.
        val transport = accountData?.transportType ?: "tcp"
        if (transport == "tls") {
            transportId = endpoint?.transportCreate(
                pjsip_transport_type_e.PJSIP_TRANSPORT_TLS,
                transportConfig
            )
                ?: -1
            secondaryTransportId = endpoint?.transportCreate(
                pjsip_transport_type_e.PJSIP_TRANSPORT_TLS6,
                transportConfig
            )
                ?: -1
        } else if (transport == "udp") {
            transportId = endpoint?.transportCreate(
                pjsip_transport_type_e.PJSIP_TRANSPORT_UDP6,
                transportConfig
            )
                ?: -1
            secondaryTransportId = endpoint?.transportCreate(
                pjsip_transport_type_e.PJSIP_TRANSPORT_UDP,
                transportConfig
            )
                ?: -1
        } else {
            transportId = endpoint?.transportCreate(
                pjsip_transport_type_e.PJSIP_TRANSPORT_TCP6,
                transportConfig
            )
                ?: -1
            secondaryTransportId = endpoint?.transportCreate(
                pjsip_transport_type_e.PJSIP_TRANSPORT_TCP,
                transportConfig
            )
                ?: -1
        }
    }

    /**
     * The account is removed before libDestroy. If anything throws, started stays true, so a later
     * startEndpoint does nothing until a stop succeeds.
     */
    private fun stopEndpoint() {
        if (!started) return
        try {
            removeAccount()
            endpoint?.libDestroy()
            endpoint?.delete()
            endpoint = null
            Log.i(TAG, "PJSIP Stopped")
            started = false
            uiCallback?.onPjsipStateChanged(false)
            // Resetting the retry state here lets the next start begin on the primary transport
            // with two retries.
            retryCount = 2
            regStatus = -1
            useAlternatePort = false
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "PJSIP Failed to STOP")
        }
    }

    /**
     * Sets regStatus to 0 (pending), always starts on the primary transport, and reports the
     * status to uiCallback. It reports -1 if createAccount throws. Null data reports -1 and stops
     * the service.
     */
    private fun addAccount() {
        val acc = accountData
        if (acc != null) {
            regStatus = 0
            acc.useAlternatePort = false
            acc.transportId = transportId
            account = SipAccount(this, acc)
            try {
                account?.createAccount()
                Log.i(TAG, "addAccount Account created")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "addAccount FAIL")
                regStatus = -1
            }
            uiCallback?.onRegStatus(regStatus)
        } else {
            regStatus = -1
            uiCallback?.onRegStatus(regStatus)
            Log.e(TAG, "addAccount Account data null")
            stopService()
        }
    }

    /**
     * If delete throws, the account reference is kept and no -1 status is sent.
     */
    private fun removeAccount() {
        account?.let {
            try {
                it.delete()
                account = null
                Log.i(TAG, "Account removed")
                uiCallback?.onRegStatus(-1)
            } catch (e: Exception) {
                val msg = e.message.toString()
                e.printStackTrace()
                Log.e(TAG, "Error while removing account $msg")
            }
        }
    }

    /**
     * Applies the transport choice made in onRegState through modify on the live account. A null
     * accountData gives modify a null config.
     */
    private fun updateAccountConfig() {
        account?.let {
            try {
                it.accountData?.transportId = if (useAlternatePort) secondaryTransportId else transportId
                it.accountData?.useAlternatePort = useAlternatePort
                val accountCfg = it.accountData?.toAccountConfig()
                it.modify(accountCfg)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "Modify Account Fail")
            }
        }
    }

    private fun stopService() {
        stopSelf()
    }

    // Stops the service if the account is still unregistered after the delay
    private fun scheduleStop() {
        // After 5000 ms the service stops only when the app is in the foreground and an account
        // exists that is not registered. A null account never causes a stop here.
        enqueueDelayedJob({
            if (AppApplication.isForeground) {
                if (account?.isRegistered == false) {
                    stopService()
                }
            }
        }, 5000L)
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * Passing true also removes the foreground notification.
     */
    private fun stopForegroundService() {
        stopForeground(true)
    }

    private fun startRingtone(calls: Int) {
        try {
            // A new Ringtone is created on each call from the URI read in onCreate, and it
            // replaces the reference used by stopRinging.
            ringtone = RingtoneManager.getRingtone(this, ringtoneUri)
            ringtone?.play()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "Error startRingTone")
        }
    }

    /**
     * The pattern is 0 ms delay, 1000 ms on, 1000 ms off. Repeat index 0 loops it until it is
     * cancelled, and -1 plays it once. Amplitude -1 asks for the default strength and 0 is off.
     */
    private fun vibrate(calls: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A single incoming call loops the pattern until stopRinging cancels it. With more
            // than one call, the pattern plays once as a short alert.
            val effect = if (calls <= 1) VibrationEffect.createWaveform(
                vibratePattern,
                intArrayOf(0, -1, 0),
                0
            )
            else VibrationEffect.createWaveform(vibratePattern, -1)
            vibrator?.vibrate(effect)
        } else {
            // Before Android O, the repeat index follows the same rule: 0 loops for a single call
            // and -1 plays once.
            vibrator?.vibrate(vibratePattern, if (calls <= 1) 0 else -1)
        }
    }

    @SuppressLint("MissingPermission")
    private fun handleIncomingCall(intent: Intent?) {
        intent?.let {
            val remoteUri = it.getStringExtra(EXTRA_REMOTE_URI).orEmpty()
            val displayName = it.getStringExtra(EXTRA_DISPLAY_NAME).orEmpty()
            val call = account?.createIncomingCall(remoteUri, displayName)
            if (call != null) {
                uiCallback?.onCallAdded(call.id, remoteUri)
                showCallNotification(call, false)
                launchCallActivity()
                if (callController?.isBluetoothActive() == true) {
                    callController?.setBluetoothAudio(true)
                }
            }
        }
    }

    /**
     * Drops foreground status and its notification, stops the call listener, turns Bluetooth audio
     * off and silences ringing. scheduleStop then checks registration after five seconds.
     */
    fun onCallEnded() {
        stopForegroundService()
        callListener?.stop()
        callController?.setBluetoothAudio(false)
        stopRinging()
        scheduleStop()
    }

    /**
     * Passes true so that showCallNotification also starts CallActivity.
     */
    fun onIncomingCall(call: Call) {
        showCallNotification(call, true)
        if (callController?.isBluetoothActive() == true) {
            callController?.setBluetoothAudio(true)
        }
    }

    /**
     * The service becomes a foreground service with a full-screen call notification. The fixed
     * notification id replaces any earlier call notification. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses the same PendingIntent each time.
     */
    private fun showCallNotification(call: Call, launchActivity: Boolean) {
        val activityIntent = Intent(this, CallActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(android.R.drawable.ic_menu_call)
            .setContentTitle(channelName)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setAutoCancel(true)
            .setOngoing(true)
            .setFullScreenIntent(pendingIntent, true)
            .build()

        startForeground(567431, notification)
        if (launchActivity) {
            startActivity(activityIntent)
        }
    }


    private fun launchCallActivity() {
        val intent =
            Intent(this, CallActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
        startActivity(intent)
    }

    /**
     * In normal mode with vibrate-when-ringing on, it vibrates and also rings for a single call.
     * In normal mode without that setting, one call rings and more calls vibrate once. Vibrate
     * mode always vibrates. Silent mode does nothing for one call, but with 2 calls it reaches
     * vibrate(2), which pulses once.
     */
    fun ringIncoming() {
        val calls = account?.incomingCallCount ?: 0
        if (calls <= 0) return
        val ringerMode = audioManager?.ringerMode
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            if (Settings.System.getInt(contentResolver, Settings.System.VIBRATE_WHEN_RINGING, 0) == 1) {
                vibrate(calls)
                if (calls > 1) return
                startRingtone(calls)
                return
            }
            if (calls <= 1) {
                startRingtone(calls)
                return
            }
        } else if (ringerMode != AudioManager.RINGER_MODE_VIBRATE && calls <= 1) {
            return
        }
        vibrate(calls)
    }

    /**
     * Vibration is cancelled first. Any exception from stopping the ringtone is ignored.
     */
    fun stopRinging() {
        vibrator?.cancel()
        try {
            if (ringtone?.isPlaying == true) ringtone?.stop()
        } catch (e: Exception) {
        }
    }

    inner class LocalBinder : Binder() {
        fun getService(): SipService = this@SipService
    }

    /**
     * Returns null until the endpoint has started.
     */
    fun getAudDevManager(): AudDevManager? = endpoint?.audDevManager()

    /**
     * Returns -1 when no call controller exists.
     */
    fun getCallRouteId(): Int = callController?.getCallRouteId() ?: -1

    fun restartAudioRouting() {
        callController?.restartRouting()
    }

    fun getCalls(): List<Call>? = account?.getCalls()

    fun getCall(id: Int): Call? = account?.findCall(id)

    /**
     * Inverts the current speaker state, using MODE_NORMAL for the speaker and
     * MODE_IN_COMMUNICATION otherwise. Turning the speaker off routes audio to Bluetooth when it
     * is available. The value sent to uiCallback is read back from the AudioManager.
     */
    fun toggleSpeaker() {
        // With a null audioManager, enabled becomes false and the setters below do nothing.
        val enabled = !(audioManager?.isSpeakerphoneOn ?: true)
        audioManager?.isSpeakerphoneOn = enabled
        audioManager?.mode = if (enabled) AudioManager.MODE_NORMAL else AudioManager.MODE_IN_COMMUNICATION
        uiCallback?.onSpeakerChanged(audioManager?.isSpeakerphoneOn ?: false)
        if (!enabled) {
            if (callController?.isBluetoothAvailable() == true) {
                callController?.setBluetoothAudio(true)
            }
        }
    }

    fun isSpeakerOn(): Boolean = audioManager?.isSpeakerphoneOn ?: false

    /**
     * Reports PJSUA_STATE_NULL when no endpoint exists.
     */
    private val endpointState: pjsua_state
        get() = endpoint?.libGetState() ?: pjsua_state.PJSUA_STATE_NULL

    /**
     * Callbacks are ignored while the library is not running or is closing.
     */
    fun onRegState(idUri: Int, prm: OnRegStateParam) {
        val state = endpointState
        if (state == pjsua_state.PJSUA_STATE_NULL || state == pjsua_state.PJSUA_STATE_CLOSING) return
        Log.i(TAG, "onRegState: \n idUri: $idUri \n stateCode: ${prm.code}")
        Log.i(TAG, "onRegState: SIP STATE: $endpointState")

        val expirationTime = prm.expiration
        // Example with retryCount 2: the first failure leaves 1 and moves to the secondary
        // transport, the second leaves 0 and moves back to the primary, and the third queues
        // stopService.
        if (prm.code != pjsip_status_code.PJSIP_SC_OK) {
            regStatus = -1
            // Retry on the other transport a limited number of times before stopping
            if (retryCount > 0) {
                retryCount -= 1
                regStatus = 0
                useAlternatePort = !useAlternatePort
                enqueueJob { updateAccountConfig() }
            } else enqueueJob { stopService() }
        } else {
            retryCount = 2
            // A successful reply with zero expiration, as after unregistering, counts as
            // unregistered.
            regStatus = if (expirationTime > 0) 1 else -1
        }
        notifyRegState()
    }

    /**
     * Native event codes are passed to uiCallback unchanged.
     */
    override fun onNativeEvent(event: Int) {
        uiCallback?.onNativeEvent(event)
    }
}
