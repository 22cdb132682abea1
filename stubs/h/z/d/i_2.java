// Stand-in: adapter under the renamed name the files use; hands on to Kotlin's Intrinsics.
package h.z.d;

import kotlin.jvm.internal.Intrinsics;

public final class i_2 {
	private i_2() {
	}

	public static boolean a(Object first, Object second) {
		return Intrinsics.areEqual(first, second);
	}

	public static void c(Object value) {
		Intrinsics.checkNotNull(value);
	}

	public static String k(String text, Object value) {
		return Intrinsics.stringPlus(text, value);
	}
}
