/*
 * Holds the Android context passed in at construction and defines a broadcast receiver field, but
 * this class never registers that receiver.
 */
package com.selnevik.w020pro.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class W020ProNetWorkState {
    Context mContext;

    public W020ProNetWorkState(Context context) {
        mContext = context;
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
}
