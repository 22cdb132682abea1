/*
 * Reads SIP settings from the FlutterSharedPreferences file, under keys prefixed flutter., through
 * one instance kept in a static field for the whole process. Callers get it with getOrCreate and
 * then call the getters. The getters read the preferences on every call, so later writes are seen
 * without recreating the instance.
 */
package se.zalvanix.unified;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONObject;
import org.pjsip.pjsip.AccountData;

public final class SipPreferences {
	public static final Companion Companion = new Companion(null);
	private static SipPreferences instance;
	private SharedPreferences prefs;

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Creates the instance on the first call only; later calls return it whatever Context they
		 * pass.
		 */
		public final SipPreferences getOrCreate(Context context) {
			if (getInstance() == null) {
				setInstance(new SipPreferences(context));
			}
			return Objects.requireNonNull(getInstance());
		}

		public final SipPreferences getInstance() {
			return SipPreferences.instance;
		}

		public final void setInstance(SipPreferences sipPreferences) {
			SipPreferences.instance = sipPreferences;
		}
	}

	/**
	 * Kotlin resolves SipPreferences.Companion to the nested class, not to the field, so it reaches
	 * the shared instance here.
	 */
	public static SipPreferences getOrCreate(Context context) {
		return Companion.getOrCreate(context);
	}

	public SipPreferences(Context context) {
		this.prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
	}

	public final AccountData getSipAccount() {
		AccountData account = null;
		try {
			String json = this.prefs.getString("flutter.sip_account_data", "");
			if (json != null) {
				boolean notEmpty = true;
				// An absent key yields the empty default, so a missing or empty entry returns null
				// without parsing.
				if (json.length() <= 0) {
					notEmpty = false;
				}
				if (notEmpty) {
					account = AccountData.CREATOR.fromJson(new JSONObject(json));
				}
			}
		} catch (Throwable thrown) {
			// Parse errors propagate unchecked to the caller
			throw sneakyThrow(thrown);
		}
		return account;
	}

	public final String getConnectionMethod() {
		String method = this.prefs.getString("flutter.sip_connection_method", "wifi");
		// Falls back to wifi both when the key is absent and when getString yields null.
		return method == null ? "wifi" : method;
	}

	public final boolean isPjSipEnabled() {
		return this.prefs.getBoolean("flutter.use_pj_sip", false);
	}

	/**
	 * T is inferred as RuntimeException at the call site, so checked exceptions such as
	 * JSONException pass without a throws clause, and the erased cast rethrows the original
	 * object. It never returns; the caller writes throw only to satisfy flow analysis.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
