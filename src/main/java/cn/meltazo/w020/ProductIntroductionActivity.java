package cn.meltazo.w020;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 产品介绍
 */
public class ProductIntroductionActivity extends WBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productintroduction);
		((TextView) findViewById(R.id.titleTextTitle)).setText(R.string.chanpinjieshao);
		findViewById(R.id.titleTextSave).setVisibility(View.GONE);
		((Button) findViewById(R.id.titleButtonBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private void back() {
		startActivity(new Intent(this, AboutActivity.class));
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
