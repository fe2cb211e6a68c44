/*
 * Carries a reference to an Android TextView, returned by getTimingView to whoever handles the
 * instance.
 */
package com.selnevik.event;

import android.widget.TextView;

public class StartRecordEvent {

    private TextView mTime;

    public  StartRecordEvent(TextView view) {
        mTime = view;
    }

    public TextView getTimingView() {
        return mTime;
    }

}
