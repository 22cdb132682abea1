// Stand-in for pjsua2 (the native SIP stack, not served): the call states.
package org.pjsip.pjsua2;

public final class pjsip_inv_state {
	public static final int PJSIP_INV_STATE_INCOMING = 2;
	public static final int PJSIP_INV_STATE_CONFIRMED = 5;
	public static final int PJSIP_INV_STATE_DISCONNECTED = 6;
}
