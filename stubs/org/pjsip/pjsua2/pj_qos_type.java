// Stand-in for pjsua2 (the native SIP stack, not served): the QoS types.
package org.pjsip.pjsua2;

public final class pj_qos_type {
	public static final int PJ_QOS_TYPE_VOICE = 4;
}
