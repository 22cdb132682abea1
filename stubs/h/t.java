// Stand-in: Kotlin's Unit under the renamed name the files use.
package h;

public final class t {
	public static final t INSTANCE = new t();

	private t() {
	}
}
