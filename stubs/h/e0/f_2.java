// Stand-in: adapter under the renamed name the files use; hands on to Kotlin's StringsKt.
package h.e0;

import kotlin.text.StringsKt;

public final class f_2 {
	private f_2() {
	}

	/** startsWith with Kotlin's default-argument mask: bit 2 leaves ignoreCase false. */
	public static boolean m(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
		return StringsKt.startsWith(text, prefix, (mask & 2) == 0 && ignoreCase);
	}

	public static boolean n(CharSequence text) {
		return StringsKt.isBlank(text);
	}
}
