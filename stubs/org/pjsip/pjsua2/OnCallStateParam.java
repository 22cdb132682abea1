// Stand-in for pjsua2 (the native SIP stack, not served): a call state change.
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
