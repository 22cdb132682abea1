/*
 * Turns geofencing failures into localized text by choosing a string resource key and loading it
 * through AppUtils.
 */
package se.zalvanix.unified.geofence;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;

import se.zalvanix.unified.AppUtils;

public final class GeofenceErrorMessages {
	public static final GeofenceErrorMessages instance = new GeofenceErrorMessages();

	private GeofenceErrorMessages() {
	}

	public final String getMessageForCode(Context context, int code) {
		// Codes 1000, 1001 and 1002 each map to their own key; any other code, such as 13, gets
		// geofence_unknown_error.
		String key = code != 1000 ? code != 1001 ? code != 1002 ? "geofence_unknown_error" : "geofence_too_many_pending_intents" : "geofence_too_many_geofences" : "geofence_not_available";
		return AppUtils.getStringResource(context, key);
	}

	public final String getMessageForException(Context context, Exception exception) {
		// Only ApiException carries a status code; every other exception type maps to the
		// unknown-error text.
		if (exception instanceof ApiException) {
			return getMessageForCode(context, ((ApiException) exception).getStatusCode());
		}
		return AppUtils.getStringResource(context, "geofence_unknown_error");
	}
}
