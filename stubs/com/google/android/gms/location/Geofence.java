// Stand-in for Google Play services (a device service, not here): Geofence and its builder
// (expiration in ms, -1 never).
package com.google.android.gms.location;

import android.location.Location;
import android.os.SystemClock;

public final class Geofence {
	public static final int GEOFENCE_TRANSITION_ENTER = 1;
	public static final int GEOFENCE_TRANSITION_EXIT = 2;
	private final String requestId;
	private final double latitude;
	private final double longitude;
	private final float radius;
	final int transitionTypes;
	final long expiresAt;

	private Geofence(Builder builder) {
		this.requestId = builder.requestId;
		this.latitude = builder.latitude;
		this.longitude = builder.longitude;
		this.radius = builder.radius;
		this.transitionTypes = builder.transitionTypes;
		this.expiresAt = builder.duration < 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + builder.duration;
	}

	public String getRequestId() {
		return requestId;
	}

	boolean contains(Location location) {
		float[] distance = new float[1];
		Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
		return distance[0] <= radius;
	}

	public static final class Builder {
		private String requestId;
		private double latitude;
		private double longitude;
		private float radius;
		private int transitionTypes;
		private long duration = -1;

		public Builder setRequestId(String requestId) {
			this.requestId = requestId;
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.radius = radius;
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			this.transitionTypes = transitionTypes;
			return this;
		}

		public Builder setExpirationDuration(long duration) {
			this.duration = duration;
			return this;
		}

		/**
		 * Checks nothing; Play services' builder throws IllegalArgumentException when the request
		 * ID, region or transition types are unset.
		 */
		public Geofence build() {
			return new Geofence(this);
		}
	}
}
