// Stand-in: Kotlin's Lazy under the renamed name the files use; hands on to kotlin.Lazy.
package h;

import kotlin.Lazy;

public final class g_2<T> {
	private final Lazy<T> lazy;

	g_2(Lazy<T> lazy) {
		this.lazy = lazy;
	}

	public T getValue() {
		return lazy.getValue();
	}
}
