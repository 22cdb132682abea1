// Stand-in for Google Play services (a device service, not here): LocationRequest; k sets the interval,
// j the fastest interval, l the priority and i gives it.
package com.google.android.gms.location;

public final class LocationRequest {
	long interval = 3600000L;
	long fastestInterval = 600000L;
	private int priority = 102;

	public LocationRequest k(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest j(long millis) {
		this.fastestInterval = millis;
		return this;
	}

	public LocationRequest l(int priority) {
		this.priority = priority;
		return this;
	}

	public int i() {
		return priority;
	}
}
