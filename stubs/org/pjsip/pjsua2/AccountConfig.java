// Stand-in for pjsua2 (the native SIP stack, not served): the account configuration.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class AccountConfig {
	public String idUri;
	public final RegConfig regConfig = new RegConfig();
	public final SipConfig sipConfig = new SipConfig();

	public static class RegConfig {
		public String registrarUri;
		public long timeoutSec = 300;
	}

	public static class SipConfig {
		public final List<AuthCredInfo> authCreds = new ArrayList<>();
		public int transportId = -1;
	}
}
