// Stand-in for Google Play services (a device service, not here): LocationServices.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
	public static final String API = "LocationServices.API";

	private LocationServices() {
	}

	public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
		return new FusedLocationProviderClient(context);
	}

	public static GeofencingClient getGeofencingClient(Context context) {
		return new GeofencingClient(context);
	}
}
