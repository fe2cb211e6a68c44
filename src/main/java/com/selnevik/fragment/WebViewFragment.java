/*
 * Shows a web page in a WebView, taking the address and title from the arguments "URL" and
 * "title". A loading dialog opens in onCreateView and closes when the page finishes or on back.
 * The title bar's back icon calls onBack, which pops this fragment off the activity's back stack.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sSettingBaseFragment;
import com.selnevik.utils.SelnevikDialog;

public class WebViewFragment extends IP116sSettingBaseFragment {
	private View view;
	private FragmentManager ftm;
	private String URL;
	private String title;
	private ImageView actionbarLeftTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity is non-null by onCreate, so the manager is fetched once here for onBack.
		ftm = getActivity().getSupportFragmentManager();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)  {
		view = inflater.inflate(R.layout.selnevik_frag_web, null);
		// The fragment must be created with an arguments Bundle, as OthersFragment's
		// startWebFragment does; with none, getArguments returns null and these calls throw.
		URL =  getArguments().getString("URL");
		title =  getArguments().getString("title");
		initActionTitle();	
		initView();
		// The loading dialog is shown with 15000 as its limit, after initView has started the
		// load.
		SelnevikDialog.showUploading.show(15000);
		return view;
	}
	
	@Override
	public boolean onBack() {
		// The dialog is closed before popping so it does not stay over the previous screen.
		SelnevikDialog.showUploading.close();
		ftm.popBackStack();
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initActionTitle() {		
		setActionTitle();	
		ImageButton leftTitle=(ImageButton)getActivity().findViewById(R.id.ip116s_title_left_imgb);
		leftTitle.setImageResource(R.drawable.ip116s_ic_back);
		leftTitle.setVisibility(View.VISIBLE);
		leftTitle.setOnClickListener(this);
		leftTitle.setColorFilter(getResources().getColor(R.color.white));
		
		TextView title2 = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		title2.setVisibility(View.VISIBLE);
				
		// Uses the title from the arguments; a null title leaves the text view empty.
		title2.setText(title);
		
	}
	private void initView() {
		// With a null URL no page loads, so only back or the dialog's own limit closes the dialog.
		if (URL != null) {
			WebView wv = (WebView) view.findViewById(R.id.webview_frag);
			WebSettings webSettings = wv.getSettings();
			webSettings.setBuiltInZoomControls(true);
			// Wide viewport with overview mode lets wide pages start zoomed out to the screen
			// width, and built-in zoom lets the user zoom in.
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			wv.loadUrl(URL);
			// The client is attached after loadUrl; its onPageFinished closes the loading dialog.
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					SelnevikDialog.showUploading.close();
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.ip116s_title_left_imgb:
			// The back icon takes the same path as a system back press.
			onBack();
			break;
	
		default:
			break;
		}

	}
	
}
