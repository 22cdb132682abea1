package se.zalvanix.unified.geofence;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Registers every saved geofence again, as after a reboot.
 */
public final class GeofenceAddAllJobIntentService extends JobIntentService {
	public static final Companion Companion = new Companion(null);
	private static final int JOB_ID = 21324355;
	private final String TAG = "GeofenceAddAll";

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final void enqueueWork(Context context, Intent intent) {
			JobIntentService.enqueueWork(context, GeofenceAddAllJobIntentService.class, JOB_ID, intent);
		}
	}

	@Override // androidx.core.app.JobIntentService
	protected void onHandleWork(Intent intent) {
		GeofenceManager geofenceManager = new GeofenceManager(this);
		for (GeofenceReminder reminder : geofenceManager.getGeofences()) {
			geofenceManager.addGeofence(reminder, () -> Unit.INSTANCE, message -> {
				Log.e(TAG, "Geofence " + reminder.getId() + " not added: " + message);
				return Unit.INSTANCE;
			});
		}
	}
}
