// Stand-in for pjsua2 (the native SIP stack, not served): the transport configuration.
package org.pjsip.pjsua2;

public class TransportConfig {
	public int qosType;
	public long port;
}
