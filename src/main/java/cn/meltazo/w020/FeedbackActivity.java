/*
 * Sends the typed feedback through the platform's share chooser. The trimmed text becomes the body
 * of an ACTION_SEND intent with a fixed recipient and subject, and the user picks the app that
 * sends it.
 */
package cn.meltazo.w020;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * 意见回馈: the user's words go out by mail to the maker, as About's log does.
 */
public class FeedbackActivity extends SubPageActivity {

	private EditText feedbackEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_feedback, R.string.yijianhuikui);
		feedbackEdit = (EditText) findViewById(R.id.feedbackEdit);
		findViewById(R.id.feedbackBtnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = feedbackEdit.getText().toString().trim();
				// Blank or whitespace-only input shows an error on the field and sends nothing.
				if (text.isEmpty()) {
					feedbackEdit.setError(getString(R.string.qingshurufankui));
					return;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@vendor.example" });
				intent.putExtra(Intent.EXTRA_SUBJECT, "W020 App");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				// The chooser asks each time, so no default mail app is fixed for this intent.
				startActivity(Intent.createChooser(intent, "W020 App"));
			}
		});
	}

	@Override
	protected Class<?> parent() {
		return AboutActivity.class;
	}
}
