/*
 * Passes every broadcast it receives, including transitions from GeofenceManager's pending intent,
 * to GeofenceTransitionsJobIntentService.
 */
package se.zalvanix.unified.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class GeofenceBroadcastReceiver extends BroadcastReceiver {
	@Override // android.content.BroadcastReceiver
	public void onReceive(Context context, Intent intent) {
		GeofenceTransitionsJobIntentService.Companion.enqueueWork(context, intent);
	}
}
