/*
 * Reads the host name typed here and, on the title bar's save button, passes it with the current
 * host's cached time zone to the inherited setDeviceInfo; back and a sent name both close the
 * screen.
 */
package com.selnevik.w020pro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.meltazo.w020.R;

import com.selnevik.w020pro.object.W020ProHostMessageSeri;

/**
 * Renames the host: the name goes to the account server with the host's time zone.
 */
public class W020ProEditNameActivity extends W020ProWBaseActivity implements View.OnClickListener {

	private EditText editName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_activity_editname);
		((TextView) findViewById(R.id.titleTextTitle)).setText(R.string.pro_bianjimingcheng);
		editName = (EditText) findViewById(R.id.editName);
		findViewById(R.id.titleButtonBack).setOnClickListener(this);
		findViewById(R.id.titleTextSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleTextSave) {
			String name = editName.getText().toString().trim();
			// A blank or all-space name returns before finish(), so the screen stays open and
			// nothing is sent.
			if (name.length() == 0) {
				return;
			}
			W020ProHostMessageSeri host = (W020ProHostMessageSeri) mainApp
					.getCache(getCache().getGid() + "HostMessageSeri");
			// The zone comes from the host record cached under the gid plus "HostMessageSeri";
			// without a record or a zone, an empty string is sent.
			String timezone = host == null || host.get_time_zone() == null ? "" : host.get_time_zone();
			setDeviceInfo(name, timezone, "0");
			hideSoftKeyboard();
		}
		finish();
	}
}
