/*
 * After boot, and only when location permission is held, queues GeofenceAddAllJobIntentService
 * with the boot intent. It then starts LocationBackgroundService with the start-foreground action,
 * which makes that service connect and request location updates.
 */
package se.zalvanix.unified.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Objects;

import se.zalvanix.unified.AppUtils;

public final class BootCompleteReceiver extends BroadcastReceiver {
	@Override // android.content.BroadcastReceiver
	public void onReceive(Context context, Intent intent) {
		if (Objects.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED) && AppUtils.hasLocationPermission(context)) {
			GeofenceAddAllJobIntentService.Companion.enqueueWork(context, intent);
			Intent serviceIntent = new Intent(context, LocationBackgroundService.class);
			serviceIntent.setAction("ACTION.STARTFOREGROUND_ACTION");
			// From Android O this start must use startForegroundService, and the service's
			// onCreate answers it by calling startForeground.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(serviceIntent);
			} else {
				context.startService(serviceIntent);
			}
		}
	}
}
