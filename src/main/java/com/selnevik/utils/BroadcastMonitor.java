/*
 * Reacts only to connectivity broadcasts, turning each one into a NetworkChangeEvent posted 800 ms
 * later through the shared event bus. The static mConnected holds the last known state so other
 * code can read it, and a change is logged only when that state actually flips.
 */
package com.selnevik.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selnevik.event.NetworkChangeEvent;

public class BroadcastMonitor extends BroadcastReceiver {
	/**
	 * 监听网络
	 */ 
	private static final Log LOG = Log.getLog();
	
	/**
	 * True until the first connectivity broadcast, which only seeds mConnected without logging.
	 */
	private static boolean isFirst = true;
	public static boolean mConnected = true;
	@Override
	public void onReceive(Context context, Intent intent) {

		LOG.d("intent=" + intent);
		String action = intent.getAction();
		if(action == null){
			return;
		}
		if(action.equals(Intent.ACTION_SHUTDOWN)){
			
		}else if(action.equals(Intent.ACTION_USER_PRESENT)){

		}else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
			final boolean isConnected;
			// A network that is still connecting counts as connected.
			if(activeNetInfo !=null && activeNetInfo.isConnectedOrConnecting()){
				isConnected = true;
			}else{
				isConnected = false;
			}
			
			// Posted on every connectivity broadcast, even when the state did not change, so
			// subscribers can receive the same value twice in a row.
			EventBusFactory.getInstance().postDelayed(new NetworkChangeEvent(isConnected), 800);
			
			if(isFirst){
				isFirst = false;
				mConnected = isConnected;
			}else{
				if(mConnected != isConnected){
					mConnected = isConnected;
					LOG.i("Network is connected=" + isConnected);
				}
			}
			
		}else if(action.equals(Intent.ACTION_SCREEN_OFF)){
			
		}
	}

}
