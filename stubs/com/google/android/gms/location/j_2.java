// Stand-in for Google Play services (a device service, not here): LocationServices; c(context) is
// the geofencing client, b(context) the fused location client, c the location API.
package com.google.android.gms.location;

import android.content.Context;

public final class j_2 {
	public static final String c = "LocationServices.API";

	private j_2() {
	}

	public static b_2 b(Context context) {
		return new b_2(context);
	}

	public static e_2 c(Context context) {
		return new e_2(context);
	}
}
