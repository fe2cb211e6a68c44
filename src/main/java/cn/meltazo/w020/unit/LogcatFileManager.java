/*
 * Runs logcat for this process on a background thread and appends its lines to a file. getInstance
 * builds one shared manager that fixes the folder; start creates the folder and one LogDumper
 * thread, and stop tells that thread to end and kills its logcat process. Both are synchronized
 * and check dumper, so repeated start calls never run two dumpers.
 */
package cn.meltazo.w020.unit;

import android.content.Context;
import android.os.Environment;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Copies this process's log to AndroidW020/Android_debug.log, the file that About mails.
 */
public class LogcatFileManager {

	private static LogcatFileManager instance;

	private final String dir;
	private LogDumper dumper;

	private LogcatFileManager(Context context) {
		// The same folder that AboutActivity attaches the log from.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "AndroidW020";
		} else {
			dir = context.getFilesDir().getAbsolutePath() + File.separator + "AndroidW020";
		}
	}

	public static synchronized LogcatFileManager getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the singleton holds no activity.
			instance = new LogcatFileManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void start() {
		if (dumper == null) {
			new File(dir).mkdirs();
			dumper = new LogDumper(new File(dir, "Android_debug.log"));
			dumper.start();
		}
	}

	public synchronized void stop() {
		if (dumper != null) {
			dumper.stopLogs();
			dumper = null;
		}
	}

	private static class LogDumper extends Thread {

		private final File file;
		private volatile boolean running = true;
		private java.lang.Process logcat;

		LogDumper(File file) {
			this.file = file;
		}

		void stopLogs() {
			running = false;
			if (logcat != null) {
				// Killing the process ends the blocked readLine in run, which then returns null or
				// throws, so the loop exits.
				logcat.destroy();
			}
		}

		@Override
		public void run() {
			FileOutputStream out = null;
			try {
				// Opened in append mode, so the file keeps growing across starts.
				out = new FileOutputStream(file, true);
				// --pid limits the output to this process, and -v time puts a timestamp on each
				// line.
				logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "--pid=" + Process.myPid() });
				BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
				String line;
				while (running && (line = reader.readLine()) != null) {
					out.write((line + "\n").getBytes());
				}
			} catch (IOException e) {
				// no logcat on this device: nothing to copy
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
}
