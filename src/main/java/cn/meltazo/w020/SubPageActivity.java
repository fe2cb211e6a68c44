package cn.meltazo.w020;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A page under another screen: its title bar shows the title and no save, and Back (button or
 * key) opens the parent screen again, as the W020 screens do.
 */
public abstract class SubPageActivity extends WBaseActivity {

	/** The screen that Back opens. */
	protected abstract Class<?> parent();

	protected void setPage(int layout, int title) {
		setContentView(layout);
		((TextView) findViewById(R.id.titleTextTitle)).setText(title);
		findViewById(R.id.titleTextSave).setVisibility(View.GONE);
		findViewById(R.id.titleButtonBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private void back() {
		// A new parent instance is started, so Back leads to the same screen however this page was
		// reached.
		startActivity(new Intent(this, parent()));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returning true stops the default Back, which would only finish this page.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
