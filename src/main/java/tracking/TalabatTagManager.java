// The tag manager is an outside analytics service that is not here: this plain stand-in only logs
// a dispatch.
package tracking;

import android.util.Log;

public class TalabatTagManager {
    public static void dispatchTagManager() {
        Log.d("TalabatTagManager", "dispatch");
    }
}
