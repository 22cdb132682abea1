// Stand-in for Google Play services (a device service, not here): FusedLocationProviderClient. It
// requests updates from LocationManager with the request's interval, fastest interval and priority
// (the same numbers as LocationManager's qualities) and hands each fix to the callback.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderClient {
	private final LocationManager locationManager;
	private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

	FusedLocationProviderClient(Context context) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
		LocationListener listener = location -> callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
		listeners.put(callback, listener);
		android.location.LocationRequest locationRequest = new android.location.LocationRequest.Builder(request.interval)
				.setMinUpdateIntervalMillis(request.fastestInterval)
				.setQuality(request.getPriority())
				.build();
		Handler handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
		// Uses only the GPS provider; Play services fuses several providers.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationRequest, handler::post, listener);
		return Task.forResult(null);
	}

	public Task<Void> removeLocationUpdates(LocationCallback callback) {
		LocationListener listener = listeners.remove(callback);
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
		return Task.forResult(null);
	}
}
