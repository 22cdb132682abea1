/*
 * Foreground service that keeps fused location updates running, with settings read from
 * FlutterSharedPreferences. onCreate posts the notification, builds the LocationRequest and the
 * callback, and builds a GoogleApiClient. onStartCommand then connects the client or acts on the
 * start, restart or stop action, and onConnected or the start path calls requestLocationUpdates. A
 * static flag shared by every instance records whether updates are registered, so repeated start
 * commands register only once. Restart removes updates, clears the flag and requests again with
 * fresh settings. Stopping, a restart while disconnected, losing permission or destroying the
 * service ends updates and disconnects the client.
 */
package se.zalvanix.unified.geofence;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

import se.zalvanix.unified.AppUtils;

public final class LocationBackgroundService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	public static final Companion Companion = new Companion(null);
	/**
	 * Static, so it stays shared across service instances for as long as the process lives; it is
	 * set true only after the update request task succeeds, and cleared when the service is destroyed.
	 */
	private static boolean locationUpdatesActive;
	private final String TAG = "[ANDROIDLOCATION]";
	private final LocationBinder binder = new LocationBinder();
	/**
	 * The channel id and notification id are fixed, so every start reuses one channel and one
	 * notification slot.
	 */
	private final String channelId = "geofenceChannelId21324354";
	private final int notificationId = 21324354;
	private FusedLocationProviderClient fusedLocationClient;
	private GoogleApiClient googleApiClient;
	private LocationCallback locationCallback;
	private LocationRequest locationRequest;
	/**
	 * Empty until onCreate loads them from string resources; createNotification runs only after
	 * that load.
	 */
	private String notificationText = "";
	private String notificationTitle = "";

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final boolean isLocationActive() {
			return LocationBackgroundService.locationUpdatesActive;
		}
	}

	public static final boolean isLocationActive() {
		return locationUpdatesActive;
	}

	private final void createLocationCallback() {
		// Only logs the last location of each result; nothing is stored or forwarded.
		this.locationCallback = new LocationCallback() {
			@Override // com.google.android.gms.location.LocationCallback
			public void onLocationResult(LocationResult locationResult) {
				super.onLocationResult(locationResult);
				Log.i(TAG, "ANDROIDLOCATION onLocationResult: " + (locationResult == null ? null : locationResult.getLastLocation()));
			}
		};
	}

	/**
	 * Reads the interval as a string of minutes, converts it to milliseconds and sets the fastest
	 * interval to half of that: the default 10 gives 600000 ms and 300000 ms. A non-numeric string
	 * makes parseLong throw NumberFormatException. The existing request object is reused, so each
	 * call overwrites its settings.
	 */
	private final void updateLocationRequest() {
		SharedPreferences sharedPreferences = getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE);
		String priorityName = sharedPreferences.getString("flutter.geofence_android_priority", "default");
		String intervalString = sharedPreferences.getString("flutter.geofence_android_interval", "10");
		long intervalMinutes = intervalString == null ? 10L : Long.parseLong(intervalString);
		long intervalMillis = (1000 * intervalMinutes) * 60;
		if (this.locationRequest == null) {
			this.locationRequest = new LocationRequest();
		}
		// Priorities: 100 high accuracy, 104 low power, 105 no power, 102 balanced power
		int priority = 100;
		if (!priorityName.startsWith("high")) {
			// A name that starts with none of high, low or none, such as the default value, gives
			// 102.
			priority = priorityName.startsWith("low") ? 104 : priorityName.startsWith("none") ? 105 : 102;
		}
		if (this.locationRequest != null) {
			this.locationRequest.setInterval(intervalMillis);
		}
		if (this.locationRequest != null) {
			this.locationRequest.setFastestInterval(intervalMillis / 2);
		}
		if (this.locationRequest == null) {
			return;
		}
		this.locationRequest.setPriority(priority);
	}

	/**
	 * Returns early while the client is not built. Without permission it disconnects and stops the
	 * service. While the flag is set it does nothing, which keeps updates from being registered
	 * twice. At no-power priority it requests nothing.
	 */
	@SuppressLint({"MissingPermission"})
	private final void requestLocationUpdates() {
		Task<Void> task;
		if (this.googleApiClient == null) {
			return;
		}
		if (!AppUtils.hasLocationPermission(this)) {
			if (this.googleApiClient != null) {
				this.googleApiClient.disconnect();
			}
			stopForeground(true);
			stopSelf();
		} else if (!locationUpdatesActive) {
			Integer priority = null;
			if (this.locationRequest != null) {
				priority = this.locationRequest.getPriority();
			}
			if (priority != null && priority.intValue() == 105) {
				Log.i(this.TAG, "ANDROIDGEOFENCE PRIORITY: LocationRequest.PRIORITY_NO_POWER, don't start location update");
				return;
			}
			FusedLocationProviderClient fusedLocationClient = getFusedLocationClient();
			// Callbacks are delivered on the looper of the thread making this call, using the
			// settings last applied by updateLocationRequest.
			if (fusedLocationClient == null || (task = fusedLocationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.myLooper())) == null) {
				return;
			}
			// The flag is set only when the request task succeeds, so a failed request lets a
			// later call try again.
			task.addOnSuccessListener(result -> locationUpdatesActive = true);
		}
	}

	/**
	 * Creates the fused client on first use and caches it in the field that onDestroy and
	 * onStartCommand read directly, so removal is skipped when no client was ever created.
	 */
	private final FusedLocationProviderClient getFusedLocationClient() {
		FusedLocationProviderClient client = this.fusedLocationClient;
		return client == null ? createFusedClient() : client;
	}

	private final FusedLocationProviderClient createFusedClient() {
		FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);
		this.fusedLocationClient = client;
		return client;
	}

	/**
	 * NotificationChannel exists only from Android O; its only caller, onCreate, guards it with
	 * that version check. The channel uses the notification title as its visible name.
	 */
	private final Notification createNotification() {
		NotificationChannel notificationChannel = new NotificationChannel(this.channelId, this.notificationTitle, NotificationManager.IMPORTANCE_DEFAULT);
		NotificationManager notificationManager = getSystemService(NotificationManager.class);
		Objects.requireNonNull(notificationManager);
		notificationManager.createNotificationChannel(notificationChannel);
		Notification.Builder builder = new Notification.Builder(getApplicationContext(), this.channelId).setAutoCancel(true);
		if (AppUtils.isLollipopOrLater()) {
			builder.setSmallIcon(android.R.drawable.ic_menu_mylocation);
			builder.setColor(Color.WHITE);
		}
		builder.setContentTitle(this.notificationTitle);
		builder.setContentText(this.notificationText);
		return builder.build();
	}

	@Override // com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
	public void onConnectionSuspended(int cause) {
	}

	@Override // android.app.Service
	public IBinder onBind(Intent intent) {
		Log.i(this.TAG, "LocationBackgroundService onBind");
		return this.binder;
	}

	/**
	 * The strings must load before createNotification builds the channel. On Android O and later
	 * startForeground runs here, as a startForegroundService start requires. The client is built
	 * but not connected; onStartCommand connects it.
	 */
	@Override // android.app.Service
	public void onCreate() {
		super.onCreate();
		this.notificationTitle = AppUtils.getStringResource(this, "geofence_notification_title");
		this.notificationText = AppUtils.getStringResource(this, "geofence_notification_desc");
		Log.i(this.TAG, "LocationBackgroundService onCreate");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(this.notificationId, createNotification());
		}
		updateLocationRequest();
		createLocationCallback();
		// Connection is asynchronous; update requests start from the connected callback onConnected,
		// not from here.
		this.googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	/**
	 * Clearing the static flag lets the next service instance request updates again; without it
	 * requestLocationUpdates would skip them.
	 */
	@Override // android.app.Service
	public void onDestroy() {
		Log.i(this.TAG, "LocationBackgroundService onDestroy");
		FusedLocationProviderClient client = this.fusedLocationClient;
		if (client != null) {
			client.removeLocationUpdates(this.locationCallback);
		}
		if (this.googleApiClient != null) {
			this.googleApiClient.disconnect();
		}
		locationUpdatesActive = false;
		super.onDestroy();
	}

	/**
	 * Re-reads preferences before requesting, so settings changed while disconnected take effect.
	 */
	@Override // com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
	public void onConnected(Bundle bundle) {
		if (this.googleApiClient != null && this.googleApiClient.isConnected()) {
			updateLocationRequest();
			requestLocationUpdates();
		}
	}

	@Override // com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
	public void onConnectionFailed(ConnectionResult result) {
	}

	/**
	 * A restart with updates active removes them and re-requests in onRestartRemoveUpdates, and a
	 * restart without them requests directly. A restart while disconnected and the stop action
	 * both remove updates, disconnect and fall through to stopping the service.
	 */
	@Override // android.app.Service
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(this.TAG, "LocationBackgroundService onStartCommand");
		super.onStartCommand(intent, flags, startId);
		Task<Void> removeTask = null;
		// START_STICKY asks the system to recreate the service if it is killed; if
		// the client is not connected yet, connect and let onConnected request updates.
		if (Objects.equals(intent == null ? null : intent.getAction(), "ACTION.STARTFOREGROUND_ACTION")) {
			Log.i(this.TAG, "onStartCommand Received Start Foreground Intent ");
			if (this.googleApiClient != null && this.googleApiClient.isConnected()) {
				requestLocationUpdates();
			} else if (this.googleApiClient != null) {
				this.googleApiClient.connect();
			}
			return START_STICKY;
		}
		if (Objects.equals(intent == null ? null : intent.getAction(), "ACTION.RESTART_ACTION")) {
			Log.i(this.TAG, "onStartCommand Received RESTART Intent ");
			if (this.googleApiClient != null && this.googleApiClient.isConnected()) {
				Log.i(this.TAG, "onStartCommand Received RESTART Intent google is connected ");
				// requestLocationUpdates skips while the flag is set, so active updates must be
				// removed before new settings can apply.
				if (locationUpdatesActive) {
					FusedLocationProviderClient client = this.fusedLocationClient;
					if (client != null) {
						removeTask = client.removeLocationUpdates(this.locationCallback);
					}
					if (removeTask != null) {
						removeTask.addOnSuccessListener(result -> onRestartRemoveUpdates(result));
					}
				} else {
					updateLocationRequest();
					requestLocationUpdates();
				}
				return START_STICKY;
			}
			// Not connected: the restart is handled like a stop and ends with stopForeground and
			// stopSelf below.
			FusedLocationProviderClient client = this.fusedLocationClient;
			if (client != null && (removeTask = client.removeLocationUpdates(this.locationCallback)) != null) {
				removeTask.addOnSuccessListener(result -> locationUpdatesActive = false);
			}
			if (this.googleApiClient != null) {
				this.googleApiClient.disconnect();
			}
		} else if (!Objects.equals(intent == null ? null : intent.getAction(), "ACTION.STOPFOREGROUND_ACTION")) {
			// Any other action, or a null intent, returns START_NOT_STICKY and leaves the service
			// running as it is.
			return START_NOT_STICKY;
		} else {
			Log.i(this.TAG, "onStartCommand Received Stop Foreground Intent ");
			FusedLocationProviderClient client = this.fusedLocationClient;
			// The flag clears only when removal succeeds.
			if (client != null && (removeTask = client.removeLocationUpdates(this.locationCallback)) != null) {
				removeTask.addOnSuccessListener(result -> locationUpdatesActive = false);
			}
			if (this.googleApiClient != null) {
				this.googleApiClient.disconnect();
			}
		}
		// Reached by the stop action and by a restart while disconnected.
		stopForeground(true);
		stopSelf();
		return START_NOT_STICKY;
	}

	/**
	 * Clears the flag first because requestLocationUpdates does nothing while it is set, then
	 * reapplies preferences and requests again.
	 */
	private final void onRestartRemoveUpdates(Void result) {
		Log.i(this.TAG, "onStartCommand Received RESTART Intent removed location updates");
		locationUpdatesActive = false;
		updateLocationRequest();
		requestLocationUpdates();
	}

	public final class LocationBinder extends Binder {
		public LocationBinder() {
		}
	}
}
