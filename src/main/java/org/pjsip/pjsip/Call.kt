package org.pjsip.pjsip

import org.pjsip.pjsua2.CallOpParam
import org.pjsip.pjsua2.OnCallStateParam
import org.pjsip.pjsua2.pjsip_inv_state
import org.pjsip.pjsua2.pjsip_status_code

/**
 * A call of SipAccount. Once answered, the ringing stops and the call's audio starts; once
 * disconnected, the call leaves its account and the service is told.
 */
class Call(
    private val account: SipAccount,
    callId: Int,
    val remoteUri: String,
    val displayName: String
) : org.pjsip.pjsua2.Call(account, callId) {

    val isAnswered: Boolean
        get() = info.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED

    fun answer() {
        answer(CallOpParam().apply { statusCode = pjsip_status_code.PJSIP_SC_OK })
    }

    fun hangup() {
        hangup(CallOpParam())
    }

    override fun onCallState(prm: OnCallStateParam) {
        when (info.state) {
            pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED -> {
                account.service.stopRinging()
                account.service.callListener?.start()
            }
            pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED -> {
                account.removeCall(this)
                account.service.onCallEnded()
            }
        }
    }
}
