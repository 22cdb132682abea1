// Stand-in for Google Play services (a device service, not here): ApiException; a() is its status code.
package com.google.android.gms.common.api;

public class b_2 extends Exception {
	private final int statusCode;

	public b_2(int statusCode) {
		super("Play services status " + statusCode);
		this.statusCode = statusCode;
	}

	public int a() {
		return statusCode;
	}
}
