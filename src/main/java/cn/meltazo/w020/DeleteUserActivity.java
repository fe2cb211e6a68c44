package cn.meltazo.w020;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;

import com.meltazo.ip6.Meltazo;

/**
 * 删除使用者: forgets the host on this phone (its id, the history flag and the zone names) and
 * goes back to the setup.
 */
public class DeleteUserActivity extends WBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deleteuser);
		((TextView) findViewById(R.id.titleTextTitle)).setText(R.string.shanchushiyongzhe);
		findViewById(R.id.titleTextSave).setVisibility(View.GONE);
		((Button) findViewById(R.id.titleButtonBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		((Button) findViewById(R.id.deleteUserBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(DeleteUserActivity.this).setTitle(R.string.tishi)
						.setMessage(R.string.quedingshanchushiyongzhe)
						.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Meltazo.getInstance().finishActivity();
								CGF.setSaveData(CG.DevicePseudoID, "");
								CGF.setSaveData("HisIsShow", "");
								CGF.getClearName();
								startActivity(new Intent(DeleteUserActivity.this, OneKeyConfigActivity.class));
								finish();
							}
						}).setNegativeButton(R.string.quxiao, null).show();
			}
		});
	}

	private void back() {
		startActivity(new Intent(this, AboutActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
