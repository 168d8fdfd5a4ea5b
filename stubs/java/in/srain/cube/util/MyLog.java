// Stand-in for in.srain.cube.util.MyLog, a log helper the app calls that cube-sdk 1.0.44 (a real
// dependency) does not hold: writes to the Android log.
package in.srain.cube.util;

import android.util.Log;

public class MyLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
