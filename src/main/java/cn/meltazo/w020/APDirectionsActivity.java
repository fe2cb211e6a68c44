/*
 * Shows the AP-mode directions page. Its next button opens NetActivity and finishes this page, so
 * Back from there skips it; Back here reopens OneKeyConfigActivity, which parent() names for
 * SubPageActivity.
 */
package cn.meltazo.w020;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * AP 模式说明: how to join the host's own Wi-Fi before the AP-mode setup.
 */
public class APDirectionsActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_apdirections, R.string.apmoshi);
		findViewById(R.id.apdirectionsBtnNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(APDirectionsActivity.this, NetActivity.class));
				finish();
			}
		});
	}

	@Override
	protected Class<?> parent() {
		return OneKeyConfigActivity.class;
	}
}
