/*
 * Shows a web page from the address SystemUtility supplies inside a WebView with JavaScript, zoom
 * and file access turned on, and swaps two views of the host activity while it is on screen.
 * onCreateView builds the page and caches the activity's content frame and login panel; onResume
 * and onStop then flip their visibility, so the content frame shows only between those two calls.
 * A back icon pops the fragment off the back stack.
 */
package com.selnevik.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnevik.SystemUtility;
import com.selnevik.p70.R;

public class LostMobileFragment extends Fragment implements View.OnClickListener{
	private View view;
	private WebView webView;
	private WebSettings mWebSettings;
	private RelativeLayout login_rl2;
	private RelativeLayout login_rl;
	private ImageView selnevikIcon;
	private FrameLayout login_fl;
	private View login_in_rl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selnevik_frag_lost_mobile, null);
		initView();
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// These two views are found in the activity, not in this fragment's view. onResume and
		// onStop depend on both fields, and lifecycle order ensures they are set here first.
		login_fl = (FrameLayout) getActivity().findViewById(R.id.content_frame);
		login_in_rl = (RelativeLayout) getActivity().findViewById(R.id.login_in_rl);
	
		
		ImageView back_im  = (ImageView) view.findViewById(R.id.back_im);
		back_im.setColorFilter(getResources().getColor(R.color.white));
		back_im.setOnClickListener(this);
		webView = (WebView) view.findViewById(R.id.wv_oauth);
		mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);//设置WebView属性,运行执行js脚本  
		mWebSettings.setSupportZoom(true);    
        mWebSettings.setBuiltInZoomControls(true);    
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小  
        mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小  
        mWebSettings.setAllowFileAccess(true); //设置可以访问文件  
		webView.loadUrl(SystemUtility.getWebUrl());//加载服务器页面
		webView.setWebChromeClient(new WebChromeClient());
	}
	@Override
	public void onResume() {
		super.onResume();
		// Hides the login panel while this page is visible; onStop undoes it.
		login_in_rl.setVisibility(View.GONE);
		login_fl.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_im:
			// Removing the top back stack entry stops this fragment, which makes onStop restore
			// the login panel.
			getFragmentManager().popBackStack();
			break;

		default:
			break;
		}
	}
	@Override
	public void onStop() {
		
		super.onStop();
		login_in_rl.setVisibility(View.VISIBLE);
		login_fl.setVisibility(View.GONE);
	}
}
