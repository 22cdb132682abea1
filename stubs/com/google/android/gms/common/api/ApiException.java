// Stand-in for Google Play services (a device service, not here): ApiException with its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
	private final int statusCode;

	/**
	 * Takes a bare code, not a Status.
	 */
	public ApiException(int statusCode) {
		super("Play services status " + statusCode);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
