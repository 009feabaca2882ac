// Stand-in for the layaair engine runtime (not rebuilt): the script that would run in JS is
// written to the log under this class name, so a run can read what JS got.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static void RunJS(String script) {
        Log.i("ConchJNI", script);
    }
}
