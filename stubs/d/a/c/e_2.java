// Stand-in: adapter under the renamed name the files use; hands on to Gson (r is toJson, i fromJson).
package d.a.c;

import com.google.gson.Gson;

public final class e_2 {
	private final Gson gson = new Gson();

	public String r(Object value) {
		return gson.toJson(value);
	}

	public <T> T i(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
