/*
 * Runs the More screen: an about dialog with the app's version name, the help screen, a feedback
 * mail through the system chooser, and the switch for the app lock. The lock state is read from
 * the saved value "PassONOFF" on each resume, so the switch shows what PassActivity changed. A tap
 * on the lock row starts PassActivity with the action that flips the current state.
 */
package com.meltazo.ip6.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.meltazo.w020.unit.CGF;

import com.meltazo.ip6.BaseFragment;
import com.meltazo.ip6.R;
import com.meltazo.ip6.activity.HelpDocumentAcitivity;
import com.meltazo.ip6.screenLock.PassActivity;

/**
 * More: about, help, feedback and the app lock.
 */
public class FragmentMore extends BaseFragment implements View.OnClickListener {

	private ImageView switchApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		view.findViewById(R.id.ly_about).setOnClickListener(this);
		view.findViewById(R.id.ly_help).setOnClickListener(this);
		view.findViewById(R.id.ly_feedback).setOnClickListener(this);
		view.findViewById(R.id.ly_app_pass).setOnClickListener(this);
		switchApp = (ImageView) view.findViewById(R.id.switch_app);
		return view;
	}

	private static boolean locked() {
		// The lock counts as on for a saved "1" or "2"; any other value counts as off.
		return CGF.getSaveData("PassONOFF").equals("1") || CGF.getSaveData("PassONOFF").equals("2");
	}

	@Override
	public void onResume() {
		super.onResume();
		switchApp.setImageResource(locked() ? R.drawable.switch_on : R.drawable.switch_off);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ly_about) {
			String version = "";
			try {
				// If the package is not found, the dialog still opens, with no version after the
				// label.
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			new AlertDialog.Builder(context).setTitle(R.string.about)
					.setMessage(getString(R.string.about_us_version) + version).setPositiveButton(R.string.ok, null).show();
		} else if (id == R.id.ly_help) {
			startActivity(new Intent(context, HelpDocumentAcitivity.class));
		} else if (id == R.id.ly_feedback) {
			Intent mail = new Intent(Intent.ACTION_SEND);
			// The chooser lets the user pick a mail app; recipient and subject go in as extras.
			mail.setType("plain/text");
			mail.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@vendor.example" });
			mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title));
			startActivity(Intent.createChooser(mail, getString(R.string.feedback)));
		} else if (id == R.id.ly_app_pass) {
			// the lock screen sets a code ("1") or asks for it and switches the lock off ("0")
			Intent intent = new Intent(context, PassActivity.class);
			// For example a saved "2" counts as locked, so PassActivity gets "0".
			intent.putExtra("ONOFF", locked() ? "0" : "1");
			startActivity(intent);
		}
	}
}
