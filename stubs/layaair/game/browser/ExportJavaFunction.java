// Stand-in for the layaair engine runtime (not rebuilt): the result that would be handed to the
// named JS callback is written to the log under this class name.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String functionName, String result) {
        Log.i("ExportJavaFunction", cls.getSimpleName() + "." + functionName + " " + result);
    }
}
