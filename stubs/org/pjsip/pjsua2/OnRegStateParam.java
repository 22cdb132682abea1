// Stand-in for pjsua2 (the native SIP stack, not served): a registration result.
package org.pjsip.pjsua2;

public class OnRegStateParam {
	public int code;
	public long expiration;
}
