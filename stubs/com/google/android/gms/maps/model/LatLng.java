// Stand-in for Google Play services (a device service, not here): LatLng; f is the latitude, g the
// longitude.
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double f;
	public final double g;

	public LatLng(double latitude, double longitude) {
		this.f = latitude;
		this.g = longitude;
	}
}
