/*
 * Android broadcast receiver whose onReceive ignores every delivered intent and keeps no state.
 */
package glnk.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class GlnkNetStateReceiver extends BroadcastReceiver {

	@Override
	//得到广播信息
	public void onReceive(Context context, Intent intent) {
		
	}

}
