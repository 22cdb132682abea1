/*
 * Runs the whole flow once under Robolectric and prints what happens. It uses a local profile API
 * server unless profile.api.url is already set, and stores SIP settings in the Flutter preferences
 * file before starting SipService. It then adds one geofence and simulates a fix at its centre.
 * The resulting transition broadcast is handed to the transitions service by hand, and the test
 * polls the server until it lists a subscribed profile.
 */
package se.zalvanix.unified.geofence;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import kotlin.Unit;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsip.SipService;
import org.pjsip.pjsip.UiCallback;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import profileserver.ProfileApiServer;

/**
 * The host's part, as the app's Flutter side does it: mvn test -Dtest=AppExample [-Dprofile.api.url=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
	@Test
	public void run() throws Exception {
		// Port 0 lets the OS choose a free port, and the chosen port is written back into the
		// property so the poll below reaches this server.
		if (System.getProperty("profile.api.url") == null) {
			System.setProperty("profile.api.url", "http://127.0.0.1:" + ProfileApiServer.start(0).getAddress().getPort());
		}
		Application app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("SIP registration status: " + intent.getIntExtra(UiCallback.EXTRA_VALUE, -1));
			}
		}, new IntentFilter(UiCallback.ACTION_REG_STATUS), Context.RECEIVER_NOT_EXPORTED);
		// The "flutter." key prefix and the FlutterSharedPreferences file name are how the Flutter
		// shared_preferences plugin stores values. commit() writes synchronously, so the service
		// created next can read them.
		app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.sip_connection_method", "any")
				.putString("flutter.sip_account_data", "{\"userName\":\"alice\",\"password\":\"secret\",\"domain\":\"sip.example\",\"transportType\":\"tls\"}").commit();
		SipService sip = Robolectric.buildService(SipService.class).create().get();
		sip.onStartCommand(new Intent(sip.getACTION_START()), 0, 1);

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locationManager = app.getSystemService(LocationManager.class);
		shadowOf(locationManager).setLocationEnabled(true);
		new GeofenceManager(app).addGeofence(new GeofenceReminder("office", new LatLng(59.33, 18.06), 200.0, "At the office", null, null),
				() -> Unit.INSTANCE, message -> Unit.INSTANCE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(59.33);
		here.setLongitude(18.06);
		// The fix lies exactly at the geofence centre, inside the 200 m radius. Idling the main
		// looper runs the listener that sends the transition PendingIntent.
		shadowOf(locationManager).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		// The SIP service broadcasts at the same time, so the transition is picked by its receiver.
		Intent transition = shadowOf(app).getBroadcastIntents().stream()
				.filter(intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(GeofenceBroadcastReceiver.class.getName()))
				.findFirst().get();
		// The job the receiver enqueues stays pending in Robolectric's JobScheduler, so its work
		// is run here directly with the broadcast intent.
		Robolectric.buildService(GeofenceTransitionsJobIntentService.class).create().get().onHandleWork(transition);
		String profiles = "";
		// Polls at most 300 times, 10 ms apart (about 3 s), idling the looper each round, and
		// stops at the first non-empty body. If nothing arrives, an empty string is printed.
		for (int i = 0; i < 300 && profiles.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			profiles = new String(new URL(System.getProperty("profile.api.url") + "/profiles").openStream().readAllBytes());
		}
		System.out.println("Profiles subscribed at the profile API: " + profiles);
	}
}
