/*
 * Stand-in for the android-pdfview library's PDFView (a PDF renderer, not served by a registry):
 * an ImageView that shows one page of a PDF from the app's assets through Android's
 * PdfRenderer. Zoom, swipe and the minimap are not rebuilt.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends ImageView {

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromAsset(String assetName) {
		return new Configurator(assetName);
	}

	public class Configurator {

		private final String assetName;
		private int defaultPage = 1;

		Configurator(String assetName) {
			this.assetName = assetName;
		}

		/** The page shown, counted from 1. */
		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		public Configurator showMinimap(boolean show) {
			return this;
		}

		public void load() {
			try {
				File file = new File(getContext().getCacheDir(), assetName);
				InputStream in = getContext().getAssets().open(assetName);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
				PdfRenderer.Page page = renderer.openPage(Math.max(0, Math.min(defaultPage - 1, renderer.getPageCount() - 1)));
				Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				page.close();
				renderer.close();
				setImageBitmap(bitmap);
			} catch (IOException e) {
				setImageDrawable(null);
			}
		}
	}
}
