// Stand-in for pjsua2 (the native SIP stack, not served): the library endpoint. It moves through
// created, initialised, running and back to null, and makes transports once initialised. The stack's
// callbacks run on the thread that created the library, after the call that caused them returns, as
// a registrar's answer comes after the request.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

public class Endpoint {
	private static volatile pjsua_state state = pjsua_state.PJSUA_STATE_NULL;
	private static Handler callbacks;
	private final AudDevManager audDevManager = new AudDevManager();
	private int transports;
	private boolean deleted;

	static void callback(Runnable task) {
		callbacks.post(() -> {
			if (state == pjsua_state.PJSUA_STATE_RUNNING) {
				task.run();
			}
		});
	}

	public void libCreate() throws Exception {
		if (state != pjsua_state.PJSUA_STATE_NULL) {
			throw new Exception("PJ_EINVALIDOP: library already created");
		}
		state = pjsua_state.PJSUA_STATE_CREATED;
		callbacks = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
	}

	/**
	 * Does nothing here; pjsua2 registers the calling thread with pjlib.
	 */
	public void libRegisterThread(String name) {
	}

	public Version libVersion() {
		return new Version("2.14-stand-in");
	}

	public void libInit(EpConfig config) throws Exception {
		require(pjsua_state.PJSUA_STATE_CREATED);
		state = pjsua_state.PJSUA_STATE_INIT;
	}

	/**
	 * Binds nothing; type and config are ignored, unlike pjsua2.
	 */
	public int transportCreate(int type, TransportConfig config) throws Exception {
		require(pjsua_state.PJSUA_STATE_INIT);
		return transports++;
	}

	public void libStart() throws Exception {
		require(pjsua_state.PJSUA_STATE_INIT);
		state = pjsua_state.PJSUA_STATE_RUNNING;
	}

	public void libDestroy() {
		state = pjsua_state.PJSUA_STATE_NULL;
	}

	// As the native destructor, it destroys the library; a deleted endpoint has no native object left.
	public void delete() {
		libDestroy();
		deleted = true;
	}

	public pjsua_state libGetState() {
		if (deleted) {
			throw new NullPointerException("Endpoint deleted");
		}
		return state;
	}

	public AudDevManager audDevManager() {
		return audDevManager;
	}

	private static void require(pjsua_state expected) throws Exception {
		if (state != expected) {
			throw new Exception("PJ_EINVALIDOP: library is " + state);
		}
	}
}
