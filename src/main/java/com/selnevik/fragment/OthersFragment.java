/*
 * Builds the "more" screen: it inflates a layout, points its rows and the activity's title bar at
 * one click handler, and shows the app's version name. Taps on rows open a web page, feedback or
 * about screen in the shared content frame, with a back-stack entry for each. The user-guide row
 * saves a PDF to external storage and opens it in an external viewer. A background thread started
 * from onCreateView writes the remote size into length. downloadPdf compares that size with the
 * local file to choose between opening the saved copy and downloading again through OkHttpUtils,
 * with showBuild's dialog fed by DownloadFileCallBack. Downloads are tagged with this fragment, so
 * the dialog's cancel button and onDestroy can stop them.
 */
package com.selnevik.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.selnevik.SystemUtility;
import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sSettingBaseFragment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Response;

public class OthersFragment extends IP116sSettingBaseFragment implements
		View.OnClickListener {
	private View view;
	private TextView tv_version;
	private RelativeLayout rateus_rlt, other_feedback_rlt, other_userGuide_rlt,
			about_rlt;
	private FragmentManager ftm;
	private TextView buildtitle;
	private ProgressBar buildProgessBer, buildProgessBer_conn;
	private Dialog build;
	private Button buildButton;
	/**
	 * downloadPdf sets pdfName to the external-storage directory that receives the guide, not to a
	 * file name; pdfUrl is where the guide is fetched from.
	 */
	private String pdfName, pdfUrl = SystemUtility.GUIDE_URL;

	/**
	 * Target of the guide download. It is set in downloadPdf and read by display and by the
	 * download error callback.
	 */
	private File file;
	/**
	 * Remote size in bytes written by getFileSize. It stays -1 until a size request succeeds, and
	 * getContentLength also gives -1 when the server sends no length.
	 */
	private int length = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selnevik_frag_about, null);
		// Kept so that later taps can replace the activity's content frame.
		ftm = getActivity().getSupportFragmentManager();
		initActionTitle();
		initView();
		// The size request starts here so the size is likely known before the user taps the guide
		// row.
		getFileSize(pdfUrl);
		return view;
	}

	private void initView() {

		other_userGuide_rlt = (RelativeLayout) view
				.findViewById(R.id.other_userGuide_rlt);
		other_userGuide_rlt.setOnClickListener(this);

		rateus_rlt = (RelativeLayout) view.findViewById(R.id.rateus_rlt);
		rateus_rlt.setOnClickListener(this);

		other_feedback_rlt = (RelativeLayout) view
				.findViewById(R.id.other_feedback_rlt);
		other_feedback_rlt.setOnClickListener(this);

		tv_version = (TextView) view
				.findViewById(R.id.ip116_others_version_tv);
		// An empty version name leaves the label showing only the prefix text.
		String versionName = getVersionName(this.mContext);
		tv_version.setText(getString(R.string.ip116_other_version) + " "
				+ versionName);

		about_rlt = (RelativeLayout) view.findViewById(R.id.other_about_rlt);
		about_rlt.setOnClickListener(this);

		view.findViewById(R.id.visit_rlt).setOnClickListener(this);
	}

	private void initActionTitle() {
		setActionTitle();

		ImageButton leftTitle = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_left_imgb);
		TextView title = (TextView) getActivity().findViewById(
				R.id.ip116s_title_center_tv);
		leftTitle.setImageResource(R.drawable.ip116s_ic_back);
		title.setVisibility(View.VISIBLE);
		leftTitle.setVisibility(View.VISIBLE);
		title.setOnClickListener(this);
		leftTitle.setOnClickListener(this);

		title.setText(R.string.selnevik_more);
		title.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Reads the versionName of this app's own package. On NameNotFoundException it prints the
	 * stack trace and returns "".
	 */
	public String getVersionName(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		// The rows and the title bar share this handler. The center title is registered too but
		// has no case, so its taps reach default and do nothing.
		switch (v.getId()) {
		case R.id.ip116s_title_left_imgb:
			onBack();
			break;
		case R.id.rateus_rlt:
			String url = "https://play.google.com/store/apps/details?id=com.selnevik.p70";
			// Both rate and visit open WebViewFragment with a URL and a title.
			startWebFragment(url, getResources().getString(R.string.selnevik_main_left_about_rate));
			break;
		case R.id.other_feedback_rlt:
			startFeedbackFragment();
			break;
		case R.id.other_about_rlt:
			startAboutFragment();
			break;
		case R.id.other_userGuide_rlt:
			downloadPdf();
			break;
		case R.id.visit_rlt:
			String visurl = "http://www.brand.example";
			startWebFragment(visurl, getResources().getString(R.string.selnevik_main_left_about_visit));
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the content frame with a fade. The back-stack entry lets back return to this
	 * screen.
	 */
	private void startAboutFragment() {
		FragmentTransaction transaction;
		transaction = ftm.beginTransaction();
		AboutFragment fragment = new AboutFragment();
		transaction.replace(R.id.content_frame, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void startWebFragment(String url, String title) {
		FragmentTransaction transaction;
		transaction = ftm.beginTransaction();
		WebViewFragment fragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		// The keys "URL" and "title" must match what WebViewFragment reads in onCreateView.
		bundle.putString("URL", url);
		bundle.putString("title", title);
		fragment.setArguments(bundle);
		transaction.replace(R.id.content_frame, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void startFeedbackFragment() {
		ftm.beginTransaction();
		FeedbackFragment fragment = new FeedbackFragment();
		// Unlike the other two routes, this one sets no transition.
		FragmentTransaction transaction1 = ftm.beginTransaction();
		transaction1.replace(R.id.content_frame, fragment);
		transaction1.addToBackStack(null);
		transaction1.commit();
	}

	@Override
	public boolean onBack() {
		ftm.popBackStack();
		main.showToggle();
		return true;
	}

	private void downloadPdf() {

		File parentPath = Environment.getExternalStorageDirectory();
		// The guide lives at <external storage>/p70/help_p70.pdf, the same path display opens.
		pdfName = parentPath + "/p70";// 取得sdcard文件路径

		file = new File(pdfName, "help_p70.pdf");
		// Creates the p70 directory on first use so the download has somewhere to write.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// If the size is still unknown, another size request starts and the UI thread sleeps 500
		// ms to give it time. If length is still -1 afterwards, no file length can equal it, so
		// the guide is downloaded again.
		if (length == -1) {
			getFileSize(pdfUrl);
			SystemClock.sleep(500);
		}
		// The saved copy is opened only when its byte count matches the remote size. For example,
		// remote 2,000,000 and local 2,000,000 opens it, while a partial 1,500,000 downloads
		// again, tagged with this fragment for cancelTag.
		if(file.exists() && file.length() == length){
			display();
		}else{
		((GetRequest) OkHttpUtils.get(pdfUrl)
				.tag(this)).execute(new DownloadFileCallBack(pdfName,
				"help_p70.pdf"));
		}
	}

	/**
	 * Saves the response to destFileDir/destFileName. The constructor opens the progress dialog,
	 * so the dialog is up before any progress arrives.
	 */
	private class DownloadFileCallBack extends FileCallback {
		public DownloadFileCallBack(String destFileDir, String destFileName) {
			super(destFileDir, destFileName);
			showBuild();
		}

		@Override
		public void downloadProgress(long currentSize, long totalSize,
				float progress, long networkSpeed) {
			// progress is a fraction, shown as a percent to two decimals. For 0.123456,
			// round(1234.56) = 1235, giving "12.35%", and the cast gives the bar 12.
			buildtitle.setText(Math.round(progress * 10000) * 1.0f / 100 + "%");
			buildProgessBer_conn.setProgress((int)(Math.round(progress * 10000) * 1.0f / 100));
		}

		@Override
		public void onError(boolean isFromCache, Call call,
				@Nullable Response response, @Nullable Exception e) {
			// Removes any partial file left by the failed download.
			file.delete();
		}

		@Override
		public void onSuccess(File file, Call call, Response response) {
			// Opens the finished PDF, then closes the progress dialog.
			display();
			build.dismiss();
		}
	}
	/**
	 * Runs on a new thread, since network calls are not allowed on the main thread. Each call
	 * starts its own thread, and on any exception length keeps its previous value.
	 */
	private void getFileSize(final String urlString) {
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(urlString);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					// ask for an uncompressed body so the content length is the file size
					urlConnection.setRequestProperty("Accept-Encoding",
							"identity");
					urlConnection.connect();
					length = urlConnection.getContentLength();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void display() {
		// With no file there is nothing to open, so the method returns without starting a viewer.
		if (!file.exists()) {
			return;
		}
		// The path is rebuilt from the same directory and name that downloadPdf uses, then turned
		// into a Uri by SystemUtility.changeUriFromFileStr.
		Uri path = SystemUtility.changeUriFromFileStr(Environment.getExternalStorageDirectory() + "/p70/help_p70.pdf");
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(path, "application/pdf");
		pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		try {
			startActivity(pdfIntent);
		} catch (ActivityNotFoundException e) {
			// no app to open the PDF; ignored
		}
	}
	/**
	 * Creates a new dialog on each call and replaces build and its view fields. It hides the step
	 * bar, shows the connection bar, and cannot be dismissed by a touch outside.
	 */
	private void showBuild() {
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window mWindow = build.getWindow();
		mWindow.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setContentView(R.layout.selnevik_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
		buildProgessBer = (ProgressBar) build
				.findViewById(R.id.step3_progressBar);
		buildProgessBer_conn = (ProgressBar) build
				.findViewById(R.id.progressBar_conn);
		buildProgessBer.setVisibility(View.GONE);
		buildtitle.setTextColor(getResources().getColor(R.color.pt180_gray2));
			buildProgessBer_conn.setVisibility(View.VISIBLE);
		buildButton = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		buildButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancels every request tagged with this fragment, which stops the guide download,
				// then closes the dialog.
				OkHttpUtils.getInstance().cancelTag(OthersFragment.this);
				build.dismiss();
			}
		});
	}
	@Override
	public void onDestroy() {
		// Stops any download still tagged with this fragment before the fragment goes away.
		OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();
	}
}
