// Stand-in for pjsua2 (the native SIP stack, not served): a call. Answering confirms it, hanging up disconnects
// it; each change is called back through onCallState.
package org.pjsip.pjsua2;

public class Call {
	private static int nextId;
	private final int id;
	private final CallInfo info = new CallInfo();

	public static class CallInfo {
		public int state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
	}

	public Call(Account account, int callId) {
		this.id = callId < 0 ? nextId++ : callId;
		nextId = Math.max(nextId, id + 1);
	}

	public int getId() {
		return id;
	}

	public CallInfo getInfo() {
		return info;
	}

	public void answer(CallOpParam prm) throws Exception {
		// Even 1xx disconnects here; pjsua2 sends it as a provisional answer.
		change(prm.statusCode >= 200 && prm.statusCode < 300 ? pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
				: pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
	}

	public void hangup(CallOpParam prm) throws Exception {
		change(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
	}

	public void onCallState(OnCallStateParam prm) {
	}

	private void change(int state) throws Exception {
		if (info.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
			throw new Exception("PJSIP_ESESSIONTERMINATED: call " + id);
		}
		info.state = state;
		onCallState(new OnCallStateParam());
	}
}
