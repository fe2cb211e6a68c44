/*
 * Base for the sign-up screens: each must handle clicks and shares NativeAgent's single instance.
 */
package com.selnevik.activity;

import android.app.Activity;
import android.view.View;

import com.selnevik.NativeAgent;

/**
 * Base of the sign-up screens.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected NativeAgent mApp = NativeAgent.getInstance();
}
