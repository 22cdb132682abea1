// Stand-in for Google Play services (a device service, not here): GeofencingRequest and its builder.
package com.google.android.gms.location;

import java.util.List;

public final class GeofencingRequest {
	final int initialTrigger;
	final List<Geofence> geofences;

	private GeofencingRequest(int initialTrigger, List<Geofence> geofences) {
		this.initialTrigger = initialTrigger;
		this.geofences = geofences;
	}

	public static final class Builder {
		private int initialTrigger;
		private List<Geofence> geofences;

		public Builder setInitialTrigger(int initialTrigger) {
			this.initialTrigger = initialTrigger;
			return this;
		}

		/**
		 * Replaces any list given earlier; Play services' builder appends each call's geofences.
		 */
		public Builder addGeofences(List<Geofence> geofences) {
			this.geofences = geofences;
			return this;
		}

		public GeofencingRequest build() {
			return new GeofencingRequest(initialTrigger, geofences);
		}
	}
}
