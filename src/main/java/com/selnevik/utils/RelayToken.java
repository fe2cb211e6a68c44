/*
 * Stores relay tokens and domain names in four private files in the app's internal storage, and
 * reports the stored AM token and UAC domain through onTokenGot. When both are already on disk,
 * the constructor asks the server for a fresh reply over HTTPS and reports after it completes.
 * Otherwise it reports at once, possibly with nulls. save and dibSave pull fields out of nested
 * JSON replies into the files, and the load methods read them back. delete removes all four files.
 */
package com.selnevik.utils;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RelayToken {
	private static final Log LOG = Log.getLog();

	/**
	 * Captured so the asynchronous HTTP callbacks can write and read the files.
	 */
	final Context mContext;
	/**
	 * These names are relative to getFilesDir. save writes the AM pair, dibSave the DIB pair, and
	 * delete removes all four.
	 */
	private static String amTokenFile = "AM.token";
	private static String amUacDomainFile = "AM.uacDomain";
	private static String dibDomainNameFile = "DIB.domainName";
	private static String dibTokenFile = "DIB.token";

	/**
	 * Called from the constructor, before subclass fields are initialised, or later once a
	 * requested refresh has finished.
	 */
	public abstract void onTokenGot(String token,String UACdomainName);
	
	public RelayToken(Context mContext, Looper looper){
		
		
		this.mContext = mContext;
		String token = loadToken(this.mContext);
		String UACdomainName = loadUac(this.mContext);
		LOG.v("Relaytoken.init(). token: " + (token != null ? "***" : null));
		// A refresh happens only when both values are stored; otherwise the subclass is called
		// back synchronously.
		if(null != token && null != UACdomainName){
			download(looper);
		}else{
			onTokenGot(token, UACdomainName);
		}
	}

	private boolean download(Looper looper){
		NativeAgent mApp = NativeAgent.mApp;
		String acReachNewIP=NativeAgent.getCache().getAMReachNewIP();
		
		// Without braces this if guards only the next assignment: a cached IP, when non-null,
		// replaces SystemUtility.AMReachNewIP.
		if (acReachNewIP!=null)
		
		SystemUtility.AMReachNewIP=acReachNewIP;
		String url = SystemUtility.userReg2(SystemUtility.AMReachNewIP);
		AsyncHttpClient httpClient=new AsyncHttpClient();
		httpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		// Both callbacks report whatever is on disk afterwards, so download always leads to
		// exactly one onTokenGot call. On failure the previously stored values are reported.
		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String reply = new String(responseBody);
				try {
					// A reply that is not the expected JSON is ignored, and the old files stay in
					// place.
					RelayToken.save(mContext, reply);	
				} catch (JSONException e) {
				}
				onTokenGot(loadToken(mContext), loadUac(mContext));
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				onTokenGot(loadToken(mContext), loadUac(mContext));
				if (responseBody!=null)
				{
					  String response = new String(responseBody);
				
				}
			}
		});
		return true;
	}
	
	public static void dibSave(Context mContext, String reply) throws JSONException	{
		// Expects a "dibReturn" string that itself holds JSON with a "User" array. Each element is
		// parsed again, and its token and cmdDomain overwrite the files. With two users, the
		// second user's values are the ones kept.
		JSONObject aString = new JSONObject(reply);
		String uibReturnS = aString.getString("dibReturn");

		JSONObject uibReturn = new JSONObject(uibReturnS);
		
		JSONArray jArray = uibReturn.getJSONArray("User");
		int len = jArray.length();
		for(int i = 0;i < len; i ++){
			String text = jArray.getString(i);
			JSONObject array = new JSONObject(text);
			Iterator<?>  it = array.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				if (key.equals("token")) {
					String token = array.getString(key);
					FileOutputStream out;
					try {
						out = mContext.openFileOutput(dibTokenFile, Context.MODE_PRIVATE);
						out.write(token.getBytes());
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else if (key.equals("cmdDomain")) {
					String cmdDomain = array.getString(key);
					FileOutputStream out;
					try {
						out = mContext.openFileOutput(dibDomainNameFile, Context.MODE_PRIVATE);
						out.write(cmdDomain.getBytes());
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
		
		
	}

	public static void save(Context mContext, String reply) throws JSONException{
		 JSONObject aString = new JSONObject(reply);
		// The inner object arrives as a JSON string and is parsed a second time. Only the "token"
		// and "uacDomain" keys are written, so a reply that lacks one leaves the earlier file
		// unchanged.
		String uibReturnS = aString.getString("uibReturn");
		JSONObject uibReturn = new JSONObject(uibReturnS);
		Iterator<?>  it = uibReturn.keys();
		while (it.hasNext()) {
			String key = it.next().toString();
			if (key.equals("Return status")) {
				String status = uibReturn.getString(key);
			}else if (key.equals("token")) {
				String token = uibReturn.getString(key);
				FileOutputStream out;
				try {
					out = mContext.openFileOutput(amTokenFile, Context.MODE_PRIVATE);
					out.write(token.getBytes());
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else if (key.equals("uacDomain")) {
				String uacDomain = uibReturn.getString(key);
				FileOutputStream  out;
				try {
					out = mContext.openFileOutput(amUacDomainFile, Context.MODE_PRIVATE);
					out.write(uacDomain.getBytes());
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * All four loaders use the same pattern: available() serves as the file size, an empty file
	 * gives null, a missing file throws FileNotFoundException and also gives null, and otherwise
	 * the bytes are decoded as UTF-8.
	 */
	public static String  loadDibDomainName(Context mContext){
		String length = "";
		try {
			FileInputStream in = mContext.openFileInput(dibDomainNameFile);
			int len = in.available();
			if(0 == len){
				in.close();
				return null;
			}

			byte[] buffer = new byte[len];
			in.read(buffer);
			length = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
			return length;
		} catch (IOException e) {
			LOG.w("failed to open token.");
			return null;
		}
	}
	public static String  loadDibToken(Context mContext){
		String length = "";
		try {
			FileInputStream in = mContext.openFileInput(dibTokenFile);
			int len = in.available();
			if(0 == len){
				in.close();
				return null;
			}

			byte[] buffer = new byte[len];
			in.read(buffer);
			length = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
			return length;
		} catch (IOException e) {
			LOG.w("failed to open token.");
			return null;
		}
	}
	public static String loadToken(Context mContext)
	{
		String length = "";
		try {
			FileInputStream in = mContext.openFileInput(amTokenFile);
			int len = in.available();
			if(0 == len){
				in.close();
				return null;
			}

			byte[] buffer = new byte[len];
			in.read(buffer);
			length = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
			return length;
		} catch (IOException e) {
			LOG.w("failed to open token.");
			return null;
		}
	}

	/**
	 * Unlike the other loaders, this one logs an error when the file is empty.
	 */
	public static String loadUac(Context mContext)
	{
		String length = "";
		try {
			FileInputStream in = mContext.openFileInput(amUacDomainFile);
			int len = in.available();
			if(0 == len){
				LOG.e("length of file "+amUacDomainFile+" is zero");
				in.close();
				return null;
			}
			File tempFile =  new File(mContext.getFilesDir() + "/" + amUacDomainFile);

			byte[] buffer = new byte[len];
			in.read(buffer);
			length = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
			return length;
		} catch (IOException e) {
			LOG.w("failed to open token.");
			return null;
		}
	}

	/**
	 * The results of delete are not checked, so files that are already gone are skipped.
	 * Afterwards every loader returns null, and the next constructor reports nulls without any
	 * network call.
	 */
	public static void delete(Context mContext)
	{
		String baseFolder = mContext.getFilesDir().getAbsolutePath(); 
		LOG.w("baseFolder: "+baseFolder+", amToken: "+amTokenFile);

		File amTokenFullName=new File(baseFolder +File.separator+ amTokenFile);

		File tmp= new File(baseFolder +File.separator+ amUacDomainFile);

		amTokenFullName.delete();
		tmp.delete();
		// delete dib token domain Name
		File dibToken = new File(baseFolder+File.separator+dibTokenFile);
		dibToken.delete();
		File dibDomain = new File(baseFolder+File.separator+dibDomainNameFile);
		dibDomain.delete();

	}

}
