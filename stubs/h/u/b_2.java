// Stand-in: adapter under the renamed name the files use; hands on to Kotlin's ArraysKt.
package h.u;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class b_2 {
	private b_2() {
	}

	public static <T> List<T> r(T[] array) {
		return ArraysKt.toList(array);
	}
}
