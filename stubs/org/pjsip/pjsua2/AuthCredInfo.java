// Stand-in for pjsua2 (the native SIP stack, not served): a credential for digest authentication.
package org.pjsip.pjsua2;

public class AuthCredInfo {
	public final String scheme;
	public final String realm;
	public final String username;
	public final int dataType;
	public final String data;

	public AuthCredInfo(String scheme, String realm, String username, int dataType, String data) {
		this.scheme = scheme;
		this.realm = realm;
		this.username = username;
		this.dataType = dataType;
		this.data = data;
	}
}
