// Stand-in for pjsua2 (the native SIP stack, not served): the SIP status codes it answers.
package org.pjsip.pjsua2;

public final class pjsip_status_code {
	public static final int PJSIP_SC_OK = 200;
	public static final int PJSIP_SC_UNAUTHORIZED = 401;
	public static final int PJSIP_SC_REQUEST_TERMINATED = 487;
}
