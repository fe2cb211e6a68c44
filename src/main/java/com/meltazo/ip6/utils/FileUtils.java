/*
 * Reads and writes the camera list as one serialized list in the app's files directory, and
 * returns the snapshot and recording folders on external storage, creating them when asked.
 */
package com.meltazo.ip6.utils;

import android.os.Environment;

import com.meltazo.ip6.Meltazo;
import com.meltazo.ip6.bean.Camera;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved cameras (a file of the app) and the folders of snapshots and recordings.
 */
public class FileUtils {

	private static final String CAMERA_FILE = "camera_list";

	@SuppressWarnings("unchecked")
	public static synchronized List<Camera> getCameraList() {
		File file = new File(Meltazo.getInstance().getFilesDir(), CAMERA_FILE);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return (List<Camera>) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// An unreadable file, or one that does not hold a list, is treated the same as a
			// missing file.
			return null;
		}
	}

	public static synchronized void saveCameraList(List<Camera> cameras) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
					new File(Meltazo.getInstance().getFilesDir(), CAMERA_FILE)));
			// Copied into an ArrayList so the written object is serializable whatever list type
			// the caller passes.
			out.writeObject(new ArrayList<Camera>(cameras));
			out.close();
		} catch (IOException e) {
			LogUtil.i("iii", "save cameras: " + e);
		}
	}

	private static File folder(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "IP6/" + name);
		dir.mkdirs();
		return dir;
	}

	/** Where the snapshots go. */
	public static File getSnapshotDir() {
		return folder("photo");
	}

	/** Where the recordings go. */
	public static File getRecordDir() {
		return folder("video");
	}
}
