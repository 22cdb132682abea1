// Stand-in for Google Play services (a device service, not here): LocationCallback.
package com.google.android.gms.location;

public class LocationCallback {
	public void onLocationResult(LocationResult locationResult) {
	}
}
