// Stand-in: Kotlin's Function0 under the renamed name the files use.
package h.z.c;

import kotlin.jvm.functions.Function0;

public interface a<R> extends Function0<R> {
}
