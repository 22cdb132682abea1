// Stand-in for Google Play services (a device service, not here): LocationRequest.
package com.google.android.gms.location;

public final class LocationRequest {
	long interval = 3600000L;
	long fastestInterval = 600000L;
	private int priority = 102;

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		this.fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public int getPriority() {
		return priority;
	}
}
