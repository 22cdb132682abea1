package org.pjsip.pjsip

import org.pjsip.pjsua2.Account
import org.pjsip.pjsua2.OnIncomingCallParam
import org.pjsip.pjsua2.OnRegStateParam
import org.pjsip.pjsua2.pjsip_status_code

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The pjsua2 account of SipService. Registration results and incoming calls are handed to the
 * service; a call leaves the list when it ends.
 */
class SipAccount(val service: SipService, val accountData: AccountData) : Account() {

    private val calls = CopyOnWriteArrayList<Call>()

    var isRegistered = false
        private set

    /**
     * Calls that are not answered yet.
     */
    val incomingCallCount: Int
        get() = calls.count { !it.isAnswered }

    fun createAccount() {
        create(accountData.toAccountConfig())
    }

    override fun onRegState(prm: OnRegStateParam) {
        isRegistered = prm.code == pjsip_status_code.PJSIP_SC_OK && prm.expiration > 0
        service.onRegState(id, prm)
    }

    override fun onIncomingCall(prm: OnIncomingCallParam) {
        val call = addCall(Call(this, prm.callId, prm.remoteUri.orEmpty(), ""))
        service.onIncomingCall(call)
        service.ringIncoming()
    }

    /**
     * A call announced by ACTION_INCOMING_CALL, before its INVITE arrives.
     */
    fun createIncomingCall(remoteUri: String, displayName: String): Call =
        addCall(Call(this, -1, remoteUri, displayName))

    fun getCalls(): List<Call> = calls.toList()

    fun findCall(id: Int): Call? = calls.find { it.id == id }

    fun removeCall(call: Call) {
        calls.remove(call)
    }

    private fun addCall(call: Call): Call {
        calls.add(call)
        return call
    }
}
