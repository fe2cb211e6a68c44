/*
 * Shows the app's modal dialogs; most are built on the shared Constant.context, while
 * showDialog(int,int), showDialogExit and showFailDialog use the context or activity passed in.
 * The message and fail dialogs first call showUploading.close(), so no spinner stays on top of
 * them. showUploading keeps one spinner dialog and one timeout task in static fields. Its
 * show(time) starts both, and either close() or the timeout ends the spinner, guarded by the
 * running flag. showDialogAlarm suppresses repeats by remembering the last date string it
 * displayed.
 */
package cn.meltazo.w020.unit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.meltazo.w020.OneKeyConfigActivity;
import cn.meltazo.w020.R;

import com.meltazo.ip6.utils.Constant;

public class MeltazoDialog {

	public static String TAG = "MeltazoDialog-->";

	/**
	 * Holds the builder from the latest showDialog call; each call overwrites it with a new one.
	 */
	static private AlertDialog.Builder builder;
	/**
	 * Date string of the last alarm dialog shown; showDialogAlarm compares against it to skip
	 * duplicates.
	 */
	private static String showDialogOnceFlag = "";

	/**
	 * Closes the spinner and cancels its timeout first, then shows a dialog titled R.string.tishi
	 * that only its button can close.
	 */
	public static void showMessageDialog(String message) {
		MeltazoDialog.showUploading.close();
		MeltazoDialog.showDialog(Constant.context, R.string.tishi, message);
	}

	public static void showMessageDialog(int message) {
		MeltazoDialog.showUploading.close();
		MeltazoDialog.showDialog(Constant.context, R.string.tishi, message);
	}

	/**
	 * Built on Constant.context, not the context argument. setCancelable(false) plus a key
	 * listener that consumes every key means the back key cannot close it; only the
	 * R.string.queding button does.
	 */
	static private void showDialog(Context context, String title, String message) {
		builder = new AlertDialog.Builder(Constant.context);
		builder.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(message)
				.setPositiveButton(R.string.queding, null).setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int arg1,
							KeyEvent arg2) {
						return true;
					}
				}).show();
	}
	
	/**
	 * 报警提醒对话框
	 * 时间为空时不显示时间
	 * @param strContent 提醒内容
	 * @param strDate 收到消息的时间
	 */
	public static void showDialogAlarm(String strContent, String strDate){
		//与上次显示的时间相同时则不新建对话框显示
		if(strDate.equals(showDialogOnceFlag) == true){
			return;
		}
		// Recorded before the dialog is built, so a second call carrying the same time string
		// returns early and only one dialog appears.
		showDialogOnceFlag = strDate;

		final AlertDialog dlg = new AlertDialog.Builder(Constant.context).create();
		// show() comes before setContentView, so the custom layout replaces the content the dialog
		// builds when first shown; the views below are then looked up in that layout.
		dlg.show();
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_alarm);
		TextView content = (TextView) window.findViewById(R.id.alarmTextContent);
		TextView date = (TextView) window.findViewById(R.id.alarmTextTime);
		Button btn = (Button) window.findViewById(R.id.alarmBtnOK);
		
		content.setText(strContent);
		date.setText(strDate);
		//时间无内容则不显示
		if(strDate.isEmpty())
			date.setVisibility(View.GONE);
		//点击OK，关闭对话框
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	/**
	 * Same as the String-title overload but takes a string resource for the title.
	 */
	static private void showDialog(Context context, int title, String message) {
		builder = new AlertDialog.Builder(Constant.context);
		builder.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(message)
				.setPositiveButton(R.string.queding, null).setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int arg1,
							KeyEvent arg2) {
						return true;
					}
				}).show();
	}

	/**
	 * Unlike the other overloads this one uses the passed context, stays cancelable and has no key
	 * listener, so the back key can dismiss it.
	 */
	static private void showDialog(Context context, int title, int message) {
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(message)
				.setPositiveButton(R.string.queding,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * Same locked-down dialog as showDialog but on the caller's context; the OK listener is empty,
	 * so pressing it only closes the dialog.
	 */
	public static void showDialogExit(Context context, int title, String message) {
		new AlertDialog.Builder(context).
				setTitle(title).
				setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(message)
				.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int arg1,KeyEvent arg2) {
						return true;
					}
				})
				.show();
	}

	//显示转圈圈dialog
	public static class showUploading {
		private static boolean running = true;  //超时后是否仍需提示
		private static Dialog dialog; //转圈圈dialog
		/**
		 * Timeout task of the latest show(); cancelled by the next show(), and by close() while
		 * the spinner is showing.
		 */
		public static AsyncTask<Void, Void, Void> thread;

		/**
		 * Dismisses any spinner still on screen and builds a fresh one from R.layout.uploading, so
		 * at most one spinner is tracked. The key listener consumes every key, only logging its
		 * code.
		 */
		private static void init(){
			if (dialog != null && dialog.isShowing())
			   dialog.dismiss();

			dialog = null;
			dialog = new Dialog(Constant.context, R.style.alertDialog);
			//加载XML布局
			LayoutInflater inflater = LayoutInflater.from(Constant.context);
			View v = inflater.inflate(R.layout.uploading, null);
			dialog.addContentView(v, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					Log.d(TAG, "KeyCode="+keyCode);
					return true;
				}
			});

			dialog.setCancelable(false);	//禁止返回键关闭对话框
		}

		/**
		 * A previous task is cancelled with interruption first; a cancelled AsyncTask skips
		 * onPostExecute, so an old timer cannot close the new spinner. Example: show(10000) then
		 * close() after 3 s sets running false and cancels the task, so no message appears;
		 * without close() the timeout message appears after 10 s.
		 */
		public static void show(final int time) {
			if (thread != null)
				thread.cancel(true);
			init();
			dialog.show();
			running = true;
			CG.yao=true;
			thread = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					//超时后仍在转圈圈，则关闭并提示
					if (dialog != null && dialog.isShowing() && running) {
						System.out.println("超时");
						CG.yao=false;
						MeltazoDialog.showUploading.close();
						// While CG.FirstTime is true the first timeout shows
						// R.string.zhengzailianwangzhong and clears the flag; every later timeout
						// shows R.string.wangluoyichang.
						if(CG.FirstTime){
							MeltazoDialog.showMessageDialog(R.string.zhengzailianwangzhong);
							CG.FirstTime=false;
						}else{
							MeltazoDialog.showMessageDialog(R.string.wangluoyichang);
						}
					}
				}
			};
			// onPostExecute runs on the main thread, so it may touch the dialog after the
			// background sleep ends.
			thread.execute(new Void[0]);
		}

		/**
		 * Shows a spinner with no timeout task; it stays until wifi_close(), close() or a later
		 * init() replaces it.
		 */
		public static void wifi_show() {
			init();
			dialog.show();
		}

		/**
		 * Also clears running and drops the dialog reference; a pending show() timeout is not
		 * cancelled, but its onPostExecute then finds no dialog and does nothing.
		 */
		public static void wifi_close() {
			running = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}

		// 关闭窗口并取消超时线程
		public static void close() {
			// Any exception here is swallowed, so callers may call close() at any time, even
			// before any show().
			try{
			running = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				thread.cancel(true);
			}}
			catch(Exception e)
			{}
		}

	}
	/**
	 * 失败提示，点击确定后清除设备ID并返回配置界面
	 */
	public static void showFailDialog(final Activity activity){
		// Closing the spinner first keeps its timeout from stacking a second message over this
		// dialog.
		MeltazoDialog.showUploading.close();
		new AlertDialog.Builder(activity).setTitle(R.string.tishi)
		.setMessage(R.string.shibai)
		.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores an empty string under CG.DevicePseudoID, then opens OneKeyConfigActivity
				// and finishes this activity so back does not return to it.
				CGF.setSaveData(CG.DevicePseudoID, "");
				activity.startActivity(new Intent(activity, OneKeyConfigActivity.class));
				activity.finish();
			}
		})
		.setCancelable(false)
		.show();
	}

}
