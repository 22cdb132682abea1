// Stand-in for pjsua2 (the native SIP stack, not served): the parameter of a call operation.
package org.pjsip.pjsua2;

public class CallOpParam {
	public int statusCode;
}
