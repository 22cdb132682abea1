// Stand-in for Google Play services (a device service, not here): FusedLocationProviderClient. q
// requests updates from LocationManager with the request's interval, fastest interval and priority
// (the same numbers as LocationManager's qualities) and hands each fix to the callback; p removes them.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import d.a.a.b.g.h_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class b_2 {
	private final LocationManager locationManager;
	private final Map<com.google.android.gms.location.h_2, LocationListener> listeners = new HashMap<>();

	b_2(Context context) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public h_2<Void> q(LocationRequest request, com.google.android.gms.location.h_2 callback, Looper looper) {
		LocationListener listener = location -> callback.b(new LocationResult(Collections.singletonList(location)));
		listeners.put(callback, listener);
		android.location.LocationRequest locationRequest = new android.location.LocationRequest.Builder(request.interval)
				.setMinUpdateIntervalMillis(request.fastestInterval)
				.setQuality(request.i())
				.build();
		Handler handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationRequest, handler::post, listener);
		return h_2.forResult(null);
	}

	public h_2<Void> p(com.google.android.gms.location.h_2 callback) {
		LocationListener listener = listeners.remove(callback);
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
		return h_2.forResult(null);
	}
}
