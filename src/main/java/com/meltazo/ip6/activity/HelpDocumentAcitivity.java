/*
 * Shows a bundled HTML help page chosen by the device's default language. The language code from
 * Locale.getDefault() selects one file under android_asset and a default text encoding for the
 * WebView, with the English page as fallback, and the back button only finishes the activity.
 */
package com.meltazo.ip6.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.meltazo.ip6.BaseActivity;
import com.meltazo.ip6.R;

import java.util.Locale;

public class HelpDocumentAcitivity extends BaseActivity {

	private Button btn_back_help;
	private WebView wv_webview;
	public String ENCODING = "UTF-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.help_document_xml);
		
		btn_back_help = (Button) this.findViewById(R.id.btn_back_help);
		wv_webview = (WebView) this.findViewById(R.id.wv_webview);
		btn_back_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wv_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 自适应手机屏幕
		// getLanguage returns only the language part of the locale, so regional variants such as
		// zh-TW and zh-CN share one page.
		String lan = Locale.getDefault().getLanguage();
		wv_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// The default encoding is used only when a page declares none; Chinese pages get gb2312
		// and most other languages ISO-8859-1.
		if (lan.equals("zh")) {
			wv_webview.getSettings().setDefaultTextEncodingName("gb2312");
			wv_webview.loadUrl("file:///android_asset/IP6zh.htm");
		}else if (lan.equals("en")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6En.htm");
		}else if (lan.equals("de")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6DE.htm");
		}else if (lan.equals("da")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6DK.htm");
		}else if (lan.equals("es")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6ES.htm");
		}else if (lan.equals("cs")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6CS.htm");
		}else if (lan.equals("fi")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6FI.htm");
		}else if (lan.equals("fr")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6FR.htm");
		}else if (lan.equals("it")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6IT.htm");
		}else if (lan.equals("nl")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6NL.htm");
		}else if (lan.equals("nb")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6NO.htm");
		}else if (lan.equals("pl")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6PL.htm");
		}else if (lan.equals("pt")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6PT.htm");
		}else if (lan.equals("ru")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6RU.htm");
		}else if (lan.equals("sv")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6SV.htm");
		}else if (lan.equals("tr")) {
			// Turkish and Greek pages are given gb2312 as their default encoding, like the Chinese
			// page.
			wv_webview.getSettings().setDefaultTextEncodingName("gb2312");
			wv_webview.loadUrl("file:///android_asset/IP6TR.htm");
		}else if (lan.equals("el")) {
			wv_webview.getSettings().setDefaultTextEncodingName("gb2312");
			wv_webview.loadUrl("file:///android_asset/IP6EL.htm");
		}else{
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP6En.htm");
		}
	}
}
