/*
 * Clears this phone's stored host data after a confirmation dialog and restarts the setup. The
 * confirm button calls Meltazo's finishActivity, blanks the saved DevicePseudoID and HisIsShow
 * values through CGF, calls CGF.getClearName, then opens OneKeyConfigActivity and finishes this
 * page. Cancel only closes the dialog, and Back goes to AboutActivity via parent().
 */
package cn.meltazo.w020;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;

import com.meltazo.ip6.Meltazo;

/**
 * 删除使用者: forgets the host on this phone (its id, the history flag and the zone names) and
 * goes back to the setup.
 */
public class DeleteUserActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_deleteuser, R.string.shanchushiyongzhe);
		findViewById(R.id.deleteUserBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(DeleteUserActivity.this).setTitle(R.string.tishi)
						.setMessage(R.string.quedingshanchushiyongzhe)
						.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Meltazo.getInstance().finishActivity();
								// Both values are overwritten with the empty string rather than
								// removed.
								CGF.setSaveData(CG.DevicePseudoID, "");
								CGF.setSaveData("HisIsShow", "");
								CGF.getClearName();
								startActivity(new Intent(DeleteUserActivity.this, OneKeyConfigActivity.class));
								// Finishing drops this page, so Back from the setup does not land
								// on it again.
								finish();
							}
						}).setNegativeButton(R.string.quxiao, null).show();
			}
		});
	}

	@Override
	protected Class<?> parent() {
		return AboutActivity.class;
	}
}
