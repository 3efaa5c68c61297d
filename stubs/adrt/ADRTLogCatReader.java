// Stand-in for AIDE's ADRTLogCatReader, the bridge that streams the app's log to the AIDE IDE.
// That IDE is a host not here, so onContext does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

	public static void onContext(Context context, String ide) {
	}
}
