// Stand-in for Google Play services (a device service, not here): GoogleApiClient. d() connects and
// calls back e(Bundle), f() disconnects, j() tells whether it is connected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

public final class f_2 {
	private final b_2 callbacks;
	private boolean connected;

	public interface b_2 {
		void d(int cause);

		void e(Bundle connectionHint);
	}

	public interface c_2 {
		void l(d.a.a.b.b.a result);
	}

	public static final class a {
		private b_2 callbacks;

		public a(Context context) {
		}

		public a b(b_2 callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public a c(c_2 listener) {
			return this;
		}

		public a a(String api) {
			return this;
		}

		public f_2 d() {
			return new f_2(callbacks);
		}
	}

	private f_2(b_2 callbacks) {
		this.callbacks = callbacks;
	}

	public void d() {
		connected = true;
		if (callbacks != null) {
			callbacks.e(new Bundle());
		}
	}

	public void f() {
		connected = false;
	}

	public boolean j() {
		return connected;
	}
}
