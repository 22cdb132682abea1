// Stand-in: Kotlin's DefaultConstructorMarker under the renamed name the files use.
package h.z.d;

public final class g_2 {
	private g_2() {
	}
}
