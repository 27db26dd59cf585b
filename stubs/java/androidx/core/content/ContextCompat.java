// Stand-in for androidx.core.content.ContextCompat (AndroidX is not served by the registries here):
// the two static helpers the app calls, passed straight to the framework's Context (API 35).
package androidx.core.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ContextCompat {
    /** Receiver flag: only this app may send to the receiver (same value as the framework's). */
    public static final int RECEIVER_NOT_EXPORTED = Context.RECEIVER_NOT_EXPORTED;

    private ContextCompat() {
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int checkSelfPermission(Context context, String strPermission) {
        return context.checkSelfPermission(strPermission);
    }

    /** Registers the receiver with the export flag; returns the current sticky intent, if any. */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int s32Flags) {
        return context.registerReceiver(receiver, filter, s32Flags);
    }
}
