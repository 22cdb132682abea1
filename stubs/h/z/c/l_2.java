// Stand-in: Kotlin's Function1 under the renamed name the files use; G is its invoke.
package h.z.c;

public interface l_2<P, R> {
	R G(P value);
}
