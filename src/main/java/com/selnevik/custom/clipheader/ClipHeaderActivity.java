/*
 * Shows the picture at the launching intent's Uri and, on OK, cuts out the centered square, scales
 * it to the "side_length" extra and writes it as a PNG in the cache directory, returning that
 * file's Uri. A picture that cannot be read, a failed save and the cancel button all return
 * RESULT_CANCELED.
 */
package com.selnevik.custom.clipheader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selnevik.p70.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the picture given as the intent's data to the square in its middle, scaled to the
 * "side_length" extra, and returns the saved file's Uri as the result's data.
 */
public class ClipHeaderActivity extends Activity implements View.OnClickListener {

	/**
	 * Stays null only when loading failed, and then the activity finishes before the click
	 * listeners are set.
	 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selnevik_activity_clip_header);
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			mBitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			// A read error is handled like an undecodable picture, so the one null check below
			// covers both.
			mBitmap = null;
		}
		if (mBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.clip_image)).setImageBitmap(mBitmap);
		findViewById(R.id.clip_ok).setOnClickListener(this);
		findViewById(R.id.clip_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clip_ok) {
			// Example: an 800x600 picture gives side 600 and offsets (100, 0), which is the middle
			// square.
			int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
					(mBitmap.getHeight() - side) / 2, side, side);
			// Without the extra the square keeps its own side, so the scaling below changes
			// nothing.
			int length = getIntent().getIntExtra("side_length", side);
			File file = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				Bitmap.createScaledBitmap(square, length, length, true).compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			} catch (Exception e) {
				setResult(RESULT_CANCELED);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		// Each branch has set a result before this point, so the caller always gets one.
		finish();
	}
}
