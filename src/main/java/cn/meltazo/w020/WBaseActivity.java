package cn.meltazo.w020;

import android.os.Bundle;

import com.meltazo.ip6.BaseActivity;
import com.meltazo.ip6.utils.Constant;

/**
 * Base of the W020 screens: the screen in front is the one dialogs and saved data use.
 */
public class WBaseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constant.context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is set again on resume, because returning to a screen does not run onCreate.
		Constant.context = this;
	}
}
