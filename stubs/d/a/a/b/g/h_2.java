// Stand-in for Google Play services (a device service, not here): a Task, complete when it is made;
// f adds a success listener, d a failure listener.
package d.a.a.b.g;

public final class h_2<T> {
	private final T result;
	private final Exception exception;

	public interface OnSuccessListener<T> {
		void onSuccess(T result);
	}

	public interface OnFailureListener {
		void onFailure(Exception exception);
	}

	private h_2(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public static <T> h_2<T> forResult(T result) {
		return new h_2<>(result, null);
	}

	public static <T> h_2<T> forException(Exception exception) {
		return new h_2<>(null, exception);
	}

	public h_2<T> f(OnSuccessListener<? super T> listener) {
		if (exception == null) {
			listener.onSuccess(result);
		}
		return this;
	}

	public h_2<T> d(OnFailureListener listener) {
		if (exception != null) {
			listener.onFailure(exception);
		}
		return this;
	}
}
