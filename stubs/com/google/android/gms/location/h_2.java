// Stand-in for Google Play services (a device service, not here): LocationCallback; b gets each result.
package com.google.android.gms.location;

public class h_2 {
	public void b(LocationResult locationResult) {
	}
}
