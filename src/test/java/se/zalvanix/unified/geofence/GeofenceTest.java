package se.zalvanix.unified.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import kotlin.Unit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import profileserver.ProfileApiServer;
import se.zalvanix.unified.R;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {
	/**
	 * Static because one server, started in startServer, serves every test; its port is published
	 * through profile.api.url.
	 */
	static HttpServer server;
	final Application app = RuntimeEnvironment.getApplication();
	final LocationManager locationManager = app.getSystemService(LocationManager.class);
	/**
	 * Callback log in call order: "ok" for each success, or the failure message otherwise.
	 */
	final List<String> results = new ArrayList<>();
	GeofenceManager manager;

	@BeforeClass
	public static void startServer() throws IOException {
		server = ProfileApiServer.start(0);
		System.setProperty("profile.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void setUp() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(locationManager).setLocationEnabled(true);
		manager = new GeofenceManager(app);
	}

	/**
	 * Every reminder has the same centre; only the id, radius and title ("Office " + id) vary, and
	 * a null radius is allowed so that case can be tested.
	 */
	static GeofenceReminder reminder(String id, Double radius) {
		return new GeofenceReminder(id, new LatLng(59.33, 18.06), radius, "Office " + id, null, null);
	}

	void add(GeofenceReminder reminder) {
		manager.addGeofence(reminder, () -> {
			results.add("ok");
			return Unit.INSTANCE;
		}, message -> {
			results.add(message);
			return Unit.INSTANCE;
		});
	}

	List<String> saved() {
		return manager.getGeofences().stream().map(GeofenceReminder::getId).collect(Collectors.toList());
	}

	/**
	 * Retries up to 300 times at 10 ms until the body equals expected. If it never does, the final
	 * assert fails and shows the last body read.
	 */
	static void awaitSubscribed(String expected) throws Exception {
		String body = null;
		for (int i = 0; i < 300 && !expected.equals(body); i++) {
			Thread.sleep(10);
			body = new String(new URL(System.getProperty("profile.api.url") + "/profiles").openStream().readAllBytes());
		}
		assertEquals(expected, body);
	}

	/**
	 * Moves only north or south along longitude 18.06. For example, 59.3301 is about 11 m from the
	 * centre (inside a 500 m radius), while 60.0 is about 75 km away.
	 */
	void moveTo(double latitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(18.06);
		shadowOf(locationManager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addSavesOnceAndReportsWhyNot() {
		// Adding the same id twice reports "ok" both times but stores it only once.
		add(reminder("a", 100.0));
		add(reminder("a", 100.0));
		assertEquals(List.of("ok", "ok"), results);
		assertEquals(List.of("a"), saved());
		// Neither the null-radius reminder nor the one added without permission triggers any
		// callback, so results stays at two entries.
		add(reminder("b", null));
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		add(reminder("c", 100.0));
		assertEquals(2, results.size());
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(locationManager).setLocationEnabled(false);
		add(reminder("d", 100.0));
		assertEquals(app.getString(R.string.geofence_not_available), results.get(2));
		assertEquals(List.of("a"), saved());
	}

	@Test
	public void listFindAndRemove() {
		assertEquals(List.of(), saved());
		add(reminder("a", 100.0));
		add(reminder("b", 200.0));
		assertEquals("Office b", manager.findGeofence("b").getTitle());
		assertNull(manager.findGeofence("x"));
		// A fresh reminder with the same fields as the stored one is enough to remove it.
		manager.removeGeofence(reminder("a", 100.0), () -> {
			results.add("removed");
			return Unit.INSTANCE;
		}, message -> Unit.INSTANCE);
		// Index 2 because the two adds already logged "ok", "ok".
		assertEquals("removed", results.get(2));
		assertEquals(List.of("b"), saved());
	}

	@Test
	public void enteringAndLeavingSubscribesTheProfile() throws Exception {
		add(reminder("home", 500.0));
		// The first round moves inside and expects "home" listed; the second moves 75 km out and
		// expects an empty list.
		for (String expected : new String[] {"home", ""}) {
			moveTo(expected.isEmpty() ? 60.0 : 59.3301);
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			Intent transition = sent.get(sent.size() - 1);
			assertEquals(GeofenceBroadcastReceiver.class.getName(), transition.getComponent().getClassName());
			// Only the first pending job is checked; it must target the transitions service.
			assertEquals(GeofenceTransitionsJobIntentService.class.getName(),
					app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getService().getClassName());
			Robolectric.buildService(GeofenceTransitionsJobIntentService.class).create().get().onHandleWork(transition);
			awaitSubscribed(expected);
		}
		// The enter transition also posts a notification whose title is the reminder title.
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Office home", notification.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void profileSubscriptionReachesTheServer() throws Exception {
		manager.setProfileSubscribed("p1", true);
		awaitSubscribed("p1");
		manager.setProfileSubscribed("p1", false);
		// An empty id must not show up: after this line, the server is expected to list only "p2".
		manager.setProfileSubscribed("", true);
		manager.setProfileSubscribed("p2", true);
		awaitSubscribed("p2");
		manager.setProfileSubscribed("p2", false);
		awaitSubscribed("");
	}

	@Test
	public void bootRestoresGeofencesAndStartsLocationOnlyWithPermission() {
		// Without the permission, the boot broadcast starts no service.
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		add(reminder("a", 100.0));
		add(reminder("b", 100.0));
		// With the permission and two saved reminders, boot starts the location service with the
		// start action and enqueues GeofenceAddAllJobIntentService.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ACTION.STARTFOREGROUND_ACTION", shadowOf(app).getNextStartedService().getAction());
		assertEquals(GeofenceAddAllJobIntentService.class.getName(),
				app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getService().getClassName());
		Robolectric.buildService(GeofenceAddAllJobIntentService.class).create().get().onHandleWork(new Intent());
		assertEquals(List.of("a", "b"), saved());
		// The re-add on boot reports nothing to the original callbacks, and the saved order stays
		// a, b.
		assertEquals(List.of("ok", "ok"), results);
	}

	@Test
	public void locationServiceFollowsThePreferences() {
		// With interval "2" and priority "highest", the request is expected to have a 120000 ms
		// interval, a minimum interval of half that (60000 ms) and quality 100
		// (QUALITY_HIGH_ACCURACY).
		app.getSharedPreferences("FlutterSharedPreferences", 0).edit()
				.putString("flutter.geofence_android_priority", "highest").putString("flutter.geofence_android_interval", "2").commit();
		LocationBackgroundService service = Robolectric.buildService(LocationBackgroundService.class,
				new Intent("ACTION.STARTFOREGROUND_ACTION")).create().startCommand(0, 1).get();
		assertEquals("Location", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
		assertTrue(LocationBackgroundService.isLocationActive());
		LocationManager serviceLocation = service.getSystemService(LocationManager.class);
		android.location.LocationRequest request = shadowOf(serviceLocation).getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
		assertEquals(List.of(120000L, 60000L, 100), List.of(request.getIntervalMillis(), request.getMinUpdateIntervalMillis(), request.getQuality()));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		shadowOf(serviceLocation).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// The fix must reach the service's location callback, which is seen through its log tag.
		assertTrue(ShadowLog.getLogsForTag("[ANDROIDLOCATION]").stream().anyMatch(log -> log.msg.contains("onLocationResult")));
		// Each row gives a priority, an interval and the expected quality after restart: 104 is
		// low power and 102 is balanced. "none" leaves no request, and afterwards location is
		// reported inactive.
		String[][] restarts = {{"lowish", "4", "104"}, {"balanced", "4", "102"}, {"none", "4", ""}};
		for (String[] restart : restarts) {
			app.getSharedPreferences("FlutterSharedPreferences", 0).edit()
					.putString("flutter.geofence_android_priority", restart[0]).putString("flutter.geofence_android_interval", restart[1]).commit();
			service.onStartCommand(new Intent("ACTION.RESTART_ACTION"), 0, 2);
			List<android.location.LocationRequest> requests = shadowOf(serviceLocation).getLocationRequests(LocationManager.GPS_PROVIDER);
			assertEquals(restart[2], requests.isEmpty() ? "" : String.valueOf(requests.get(0).getQuality()));
		}
		assertEquals(false, LocationBackgroundService.isLocationActive());
		service.onStartCommand(new Intent("ACTION.STOPFOREGROUND_ACTION"), 0, 3);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void errorMessagesByCodeAndException() {
		GeofenceErrorMessages messages = GeofenceErrorMessages.instance;
		// Codes 1000 to 1002 have their own texts, and any other code, such as 7, gives the
		// unknown-error text. For an ApiException the message follows its status code, while other
		// exceptions give the unknown-error text.
		int[] codes = {1000, 1001, 1002, 7};
		int[] strings = {R.string.geofence_not_available, R.string.geofence_too_many_geofences,
				R.string.geofence_too_many_pending_intents, R.string.geofence_unknown_error};
		for (int i = 0; i < codes.length; i++) {
			assertEquals(app.getString(strings[i]), messages.getMessageForCode(app, codes[i]));
		}
		assertEquals(app.getString(R.string.geofence_too_many_geofences), messages.getMessageForException(app, new ApiException(1001)));
		assertEquals(app.getString(R.string.geofence_unknown_error), messages.getMessageForException(app, new IllegalStateException()));
	}
}
