// Stand-in for pjsua2 (the native SIP stack, not served): the library version.
package org.pjsip.pjsua2;

public class Version {
	public final String full;

	Version(String full) {
		this.full = full;
	}
}
