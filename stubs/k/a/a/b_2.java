// Stand-in: under the renamed name the files use; gives the system AudioManager.
package k.a.a;

import android.content.Context;
import android.media.AudioManager;

public final class b_2 {
	private b_2() {
	}

	public static AudioManager a(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
