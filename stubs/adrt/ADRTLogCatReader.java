// Stand-in for the log bridge of the IDE the app was written in: that IDE isn't here, so there is
// no log to hand on and nothing to do.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
    public static void onContext(Context context, String ideName) {
    }
}
