// Stand-in for androidx.core.app.ActivityCompat (AndroidX is not served by the registries here):
// the one static helper the app calls, passed to the framework's Activity (API 35).
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    private ActivityCompat() {
    }

    /** True when the app should explain why it asks for the permission before asking again. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String strPermission) {
        return activity.shouldShowRequestPermissionRationale(strPermission);
    }
}
