// Stand-in: adapter under the renamed name the files use; hands on to Kotlin's CollectionsKt.
package h.u;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class h_2 {
	private h_2() {
	}

	public static <T> List<T> b(T element) {
		return CollectionsKt.listOf(element);
	}

	public static <T> List<T> f() {
		return CollectionsKt.emptyList();
	}

	public static <T> List<T> z(Collection<? extends T> list, T element) {
		return CollectionsKt.plus(list, element);
	}

	public static <T> List<T> E(Iterable<? extends T> list) {
		return CollectionsKt.toList(list);
	}

	public static <T> List<T> G(Collection<? extends T> list) {
		return CollectionsKt.toMutableList(list);
	}
}
