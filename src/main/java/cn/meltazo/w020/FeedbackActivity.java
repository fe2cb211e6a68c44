package cn.meltazo.w020;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 意见回馈: the user's words go out by mail to the maker, as About's log does.
 */
public class FeedbackActivity extends WBaseActivity {

	private EditText feedbackEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.titleTextTitle)).setText(R.string.yijianhuikui);
		findViewById(R.id.titleTextSave).setVisibility(View.GONE);
		feedbackEdit = (EditText) findViewById(R.id.feedbackEdit);
		((Button) findViewById(R.id.titleButtonBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		((Button) findViewById(R.id.feedbackBtnSend)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = feedbackEdit.getText().toString().trim();
				if (text.isEmpty()) {
					feedbackEdit.setError(getString(R.string.qingshurufankui));
					return;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@vendor.example" });
				intent.putExtra(Intent.EXTRA_SUBJECT, "W020 App");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(intent, "W020 App"));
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
