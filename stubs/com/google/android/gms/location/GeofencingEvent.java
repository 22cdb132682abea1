// Stand-in for Google Play services (a device service, not here): GeofencingEvent, read from the
// intent that the geofencing client stand-in sends.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

public final class GeofencingEvent {
	static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
	static final String EXTRA_REQUEST_ID = "com.google.android.location.intent.extra.geofence_id";
	static final String EXTRA_ERROR_CODE = "gms_error_code";
	private final Intent intent;

	private GeofencingEvent(Intent intent) {
		this.intent = intent;
	}

	public static GeofencingEvent fromIntent(Intent intent) {
		return intent == null ? null : new GeofencingEvent(intent);
	}

	public boolean hasError() {
		return getErrorCode() != -1;
	}

	public int getErrorCode() {
		return intent.getIntExtra(EXTRA_ERROR_CODE, -1);
	}

	public int getGeofenceTransition() {
		return intent.getIntExtra(EXTRA_TRANSITION, -1);
	}

	/**
	 * Builds at most one geofence, holding only the request ID; Play services returns the
	 * triggering geofences with their region.
	 */
	public List<Geofence> getTriggeringGeofences() {
		String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
		return requestId == null ? Collections.emptyList() : Collections.singletonList(new Geofence.Builder().setRequestId(requestId).build());
	}
}
