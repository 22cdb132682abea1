package se.zalvanix.unified.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Subscribes the device to a profile at the profile API, off the main thread. The API is
 * https:// + host, unless the system property profile.api.url names another base URL.
 */
public final class ProfileApi {
	public static final Companion Companion = new Companion(null);
	private static final Map<String, ProfileApi> instances = new HashMap<>();
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private static final String KEY_PROFILE_ID = "SUBSCRIBED_PROFILE_ID";
	private final String TAG = "ProfileApi";
	private final String baseUrl;
	private final SharedPreferences prefs;

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * One instance a host.
		 */
		public final synchronized ProfileApi getOrCreate(Context context, String host, SharedPreferences prefs) {
			ProfileApi api = instances.get(host);
			if (api == null) {
				api = new ProfileApi(host, prefs);
				instances.put(host, api);
			}
			return api;
		}
	}

	private ProfileApi(String host, SharedPreferences prefs) {
		String url = System.getProperty("profile.api.url");
		this.baseUrl = url == null || url.isEmpty() ? "https://" + host : url;
		this.prefs = prefs;
	}

	/**
	 * The profile id is kept once the API has taken the subscription.
	 */
	public final void subscribe(String profileId) {
		executor.execute(() -> {
			if (post("/profiles/" + profileId + "/subscribe")) {
				prefs.edit().putString(KEY_PROFILE_ID, profileId).apply();
			}
		});
	}

	/**
	 * Unsubscribes the kept profile id, then drops it.
	 */
	public final void unsubscribe() {
		executor.execute(() -> {
			String profileId = prefs.getString(KEY_PROFILE_ID, null);
			if (profileId != null && post("/profiles/" + profileId + "/unsubscribe")) {
				prefs.edit().remove(KEY_PROFILE_ID).apply();
			}
		});
	}

	private boolean post(String path) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.getOutputStream().close();
			int code = connection.getResponseCode();
			connection.disconnect();
			return code >= 200 && code < 300;
		} catch (IOException e) {
			Log.e(TAG, "POST " + path + " failed", e);
			return false;
		}
	}
}
