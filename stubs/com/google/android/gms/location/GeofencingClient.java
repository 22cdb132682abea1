// Stand-in for Google Play services (a device service, not here): GeofencingClient.
// Geofences are kept for the whole device, as the device service does; it fails with code 1000 while
// the device location is off, else watches the device location through LocationManager and sends the
// request's PendingIntent with the transition (1 enter, 2 exit) when a fix crosses a geofence. Another
// application context is another start of the device, with no geofences, as after a reboot.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GeofencingClient {
	private static final Map<String, Watched> watched = new LinkedHashMap<>();
	private static LocationListener listener;
	private static Context device;
	private final Context context;
	private final LocationManager locationManager;

	private static final class Watched {
		final Geofence geofence;
		final int initialTrigger;
		final PendingIntent pendingIntent;
		Boolean inside;

		Watched(Geofence geofence, int initialTrigger, PendingIntent pendingIntent) {
			this.geofence = geofence;
			this.initialTrigger = initialTrigger;
			this.pendingIntent = pendingIntent;
		}
	}

	GeofencingClient(Context context) {
		this.context = context.getApplicationContext();
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
		if (!locationManager.isLocationEnabled()) {
			return Task.forException(new ApiException(1000));
		}
		synchronized (watched) {
			if (device != context) {
				device = context;
				watched.clear();
				listener = null;
			}
			for (Geofence geofence : request.geofences) {
				watched.put(geofence.getRequestId(), new Watched(geofence, request.initialTrigger, pendingIntent));
			}
			if (listener == null) {
				listener = this::onLocation;
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
			}
		}
		return Task.forResult(null);
	}

	public Task<Void> removeGeofences(List<String> requestIds) {
		synchronized (watched) {
			watched.keySet().removeAll(requestIds);
			if (watched.isEmpty() && listener != null) {
				locationManager.removeUpdates(listener);
				listener = null;
			}
		}
		return Task.forResult(null);
	}

	private void onLocation(Location location) {
		Map<Intent, PendingIntent> crossed = new LinkedHashMap<>();
		synchronized (watched) {
			for (Watched entry : watched.values()) {
				boolean inside = entry.geofence.contains(location);
				// Only enter and exit are produced. Dwell transitions, which Play services can
				// send, never fire here.
				int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
				boolean fires = entry.inside == null ? (entry.initialTrigger & transition) != 0 : entry.inside != inside;
				entry.inside = inside;
				if (fires && (entry.geofence.transitionTypes & transition) != 0
						&& entry.geofence.expiresAt > SystemClock.elapsedRealtime()) {
					crossed.put(new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
							.putExtra(GeofencingEvent.EXTRA_REQUEST_ID, entry.geofence.getRequestId()), entry.pendingIntent);
				}
			}
		}
		crossed.forEach((fillIn, pendingIntent) -> {
			try {
				// The fill-in carries only the transition and one request id, not the triggering
				// location.
				pendingIntent.send(context, 0, fillIn);
			} catch (PendingIntent.CanceledException e) {
				Log.e("GeofencingClient", "PendingIntent canceled", e);
			}
		});
	}
}
