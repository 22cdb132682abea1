// Stand-in for pjsua2 (the native SIP stack, not served): the transport types.
package org.pjsip.pjsua2;

public final class pjsip_transport_type_e {
	public static final int PJSIP_TRANSPORT_UDP = 1;
	public static final int PJSIP_TRANSPORT_TCP = 2;
	public static final int PJSIP_TRANSPORT_TLS = 3;
	public static final int PJSIP_TRANSPORT_UDP6 = 129;
	public static final int PJSIP_TRANSPORT_TCP6 = 130;
	public static final int PJSIP_TRANSPORT_TLS6 = 131;
}
