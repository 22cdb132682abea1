package org.pjsip.pjsip

/**
 * The actions and extras of the intents that start SipService. They are members, so a class that
 * implements this interface reads them unqualified.
 */
interface SipIntents {
    val ACTION_START: String get() = "org.pjsip.pjsip.ACTION_START"
    val ACTION_STOP: String get() = "org.pjsip.pjsip.ACTION_STOP"
    val ACTION_NOTIFY_REG_STATE: String get() = "org.pjsip.pjsip.ACTION_NOTIFY_REG_STATE"
    val ACTION_SCHEDULE_STOP: String get() = "org.pjsip.pjsip.ACTION_SCHEDULE_STOP"
    val ACTION_INCOMING_CALL: String get() = "org.pjsip.pjsip.ACTION_INCOMING_CALL"
    val ACTION_TOGGLE_SPEAKER: String get() = "org.pjsip.pjsip.ACTION_TOGGLE_SPEAKER"

    val EXTRA_ACCOUNT: String get() = "org.pjsip.pjsip.EXTRA_ACCOUNT"
    val EXTRA_SCHEDULE_STOP: String get() = "org.pjsip.pjsip.EXTRA_SCHEDULE_STOP"
    val EXTRA_REMOTE_URI: String get() = "org.pjsip.pjsip.EXTRA_REMOTE_URI"
    val EXTRA_DISPLAY_NAME: String get() = "org.pjsip.pjsip.EXTRA_DISPLAY_NAME"

    companion object {
        const val TAG_PREFIX = "PJSIP "
    }
}
