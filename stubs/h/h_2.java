// Stand-in: Kotlin's LazyKt under the renamed name the files use; hands on to kotlin.LazyKt.
package h;

import h.z.c.a;
import kotlin.LazyKt;

public final class h_2 {
	private h_2() {
	}

	public static <T> g_2<T> a(a<T> initializer) {
		return new g_2<>(LazyKt.lazy(initializer));
	}
}
