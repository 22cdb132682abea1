// Stand-in for Google Play services (a device service, not here): GeofencingRequest and its builder
// a (d initial trigger, b geofences, c builds).
package com.google.android.gms.location;

import java.util.List;

public final class g_2 {
	final int initialTrigger;
	final List<c_2> geofences;

	private g_2(int initialTrigger, List<c_2> geofences) {
		this.initialTrigger = initialTrigger;
		this.geofences = geofences;
	}

	public static final class a {
		private int initialTrigger;
		private List<c_2> geofences;

		public a d(int initialTrigger) {
			this.initialTrigger = initialTrigger;
			return this;
		}

		public a b(List<c_2> geofences) {
			this.geofences = geofences;
			return this;
		}

		public g_2 c() {
			return new g_2(initialTrigger, geofences);
		}
	}
}
