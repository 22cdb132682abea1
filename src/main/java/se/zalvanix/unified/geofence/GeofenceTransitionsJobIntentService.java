package se.zalvanix.unified.geofence;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Handles a geofence transition: entering a saved geofence shows a notification titled with the
 * reminder's title and subscribes its profile; leaving it unsubscribes.
 */
public final class GeofenceTransitionsJobIntentService extends JobIntentService {
	public static final Companion Companion = new Companion(null);
	private static final int JOB_ID = 21324356;
	private final String TAG = "GeofenceTransitions";
	private final String channelId = "geofenceTransitionChannelId";

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final void enqueueWork(Context context, Intent intent) {
			JobIntentService.enqueueWork(context, GeofenceTransitionsJobIntentService.class, JOB_ID, intent);
		}
	}

	@Override // androidx.core.app.JobIntentService
	protected void onHandleWork(Intent intent) {
		GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
		if (geofencingEvent == null) {
			return;
		}
		if (geofencingEvent.hasError()) {
			Log.e(TAG, GeofenceErrorMessages.instance.getMessageForCode(this, geofencingEvent.getErrorCode()));
			return;
		}
		int transition = geofencingEvent.getGeofenceTransition();
		GeofenceManager geofenceManager = new GeofenceManager(this);
		for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
			GeofenceReminder reminder = geofenceManager.findGeofence(geofence.getRequestId());
			if (reminder == null) {
				continue;
			}
			if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
				showNotification(reminder);
				geofenceManager.setProfileSubscribed(reminder.getId(), true);
			} else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
				geofenceManager.setProfileSubscribed(reminder.getId(), false);
			}
		}
	}

	private void showNotification(GeofenceReminder reminder) {
		NotificationManager notificationManager = getSystemService(NotificationManager.class);
		notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Geofences", NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(this, channelId)
				.setSmallIcon(android.R.drawable.ic_dialog_map)
				.setContentTitle(reminder.getTitle())
				.setAutoCancel(true)
				.build();
		notificationManager.notify(reminder.getId().hashCode(), notification);
	}
}
