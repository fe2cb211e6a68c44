/*
 * Shows alert and spinner dialogs on SystemUtility.activity, plus a timer that shows a failure
 * message if nothing closes it in time. The spinner, its timer task and the running flag are
 * static, so there is one spinner and one timer at a time: each show replaces the last, and
 * close() or any message dialog ends both.
 */
package com.selnevik.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnevik.SystemUtility;
import com.selnevik.p70.R;

/**
 * The account and camera screens' copy of cn.meltazo.w020.unit.MeltazoDialog: message dialogs and
 * one spinner with a timeout, shown on the current screen (SystemUtility.activity).
 */
public class SelnevikDialog {

	public static void showMessageDialog(String message) {
		// Closing the spinner first also cancels its timer, so a timeout cannot add a second
		// message over this one.
		SelnevikDialog.showUploading.close();
		showDialog(SystemUtility.activity, SystemUtility.activity.getString(R.string.selnevik_note), message);
	}

	public static void showMessageDialog(int message) {
		showMessageDialog(SystemUtility.activity.getString(message));
	}

	public static void showDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(message)
				.setPositiveButton(R.string.selnevik_ok, null).setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
						// Consumes every key, Back included, so with setCancelable(false) only the
						// OK button closes the dialog.
						return true;
					}
				}).show();
	}

	// 显示转圈圈dialog
	public static class showUploading {
		/**
		 * Cleared by close(), so a timeout that fires later shows no message.
		 */
		private static boolean running = true;
		private static Dialog dialog;
		private static AsyncTask<Void, Void, Void> thread;

		/**
		 * The spinner, and after time ms without close() the network error message.
		 */
		public static void show(int time) {
			// A spinner still showing is dismissed before the new one replaces the static
			// reference.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new Dialog(SystemUtility.activity, R.style.alertDialog);
			View v = LayoutInflater.from(SystemUtility.activity).inflate(R.layout.uploading, null);
			dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCancelable(false);
			dialog.show();
			showNoDialog(time);
		}

		/**
		 * Only the timeout of show(int), without the spinner.
		 */
		public static void showNoDialog(final int time) {
			// Cancelling with interruption wakes the earlier task's sleep, and a cancelled
			// AsyncTask does not run onPostExecute, so only the newest timer can show a message.
			if (thread != null) {
				thread.cancel(true);
			}
			running = true;
			thread = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// time is in milliseconds; show(10000) shows the failure message after ten
						// seconds unless close() runs first.
						Thread.sleep(time);
					} catch (InterruptedException e) {
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (running) {
						SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
					}
				}
			};
			thread.execute();
		}

		public static void close() {
			running = false;
			if (thread != null) {
				thread.cancel(true);
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
