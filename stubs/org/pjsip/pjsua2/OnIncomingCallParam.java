// Stand-in for pjsua2 (the native SIP stack, not served): an incoming call; the stand-in hands the caller's URI
// with it.
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
	public int callId;
	public String remoteUri;
}
