/*
 * Handles each received broadcast by looking up the ConnectivityManager system service; nothing
 * else is done with it.
 */
package com.zaldalin.myandroid.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class ConnectionChangeReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager ConnectionManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
	}

}
