package cn.meltazo.w020;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * AP 模式说明: how to join the host's own Wi-Fi before the AP-mode setup.
 */
public class APDirectionsActivity extends WBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apdirections);
		((TextView) findViewById(R.id.titleTextTitle)).setText(R.string.apmoshi);
		findViewById(R.id.titleTextSave).setVisibility(View.GONE);
		((Button) findViewById(R.id.titleButtonBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		((Button) findViewById(R.id.apdirectionsBtnNext)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(APDirectionsActivity.this, NetActivity.class));
				finish();
			}
		});
	}

	private void back() {
		startActivity(new Intent(this, OneKeyConfigActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
