/*
 * Process-wide singleton over a native key-value store that is keyed by strings. Each public
 * method forwards to a static native function. set also logs, and get turns a null result into "".
 */
package com.selnevik.utils;

public class MemoryCache{
	private static final Log LOG = Log.getLog();

	private static final MemoryCache instance = new MemoryCache();

	private MemoryCache(){
	}

	public static MemoryCache getInstance(){
		return instance;
	}

	private static native void native_set(final String key, final String value);
	public void set(final String key,final String value){
		// Logs the value itself at verbose level.
		LOG.v("saved in memory value "+key+" = "+value);
		native_set(key,value);
	}

	private static native void native_clear();
	public void clearMemoryCache(){
		native_clear();
	}

	private static native String[] native_get_keys();
	public String[] getKeyset(){
		return native_get_keys();
	}

	private static native void native_erase(final String key);
	public void removeKey(final String key){
		native_erase(key);
	}

	private static native String native_get(final String key);

	public String get(final String key){

		String ret = native_get(key);
		// A missing key, returned as null by the native side, reaches callers as "".
		if(null != ret){
			return ret;
		}else{
			return "";
		}
	}

	private static native boolean native_get_boolean(final String key);
	/**
	 * What these typed getters return for a missing key is decided by the native code.
	 */
	public boolean get_boolean(final String key){
		return native_get_boolean(key);
	}

	private static native int native_get_int(final String key);
	public int get_int(final String key){
		return native_get_int(key);
	}

	private static native double native_get_double(final String key);
	public double get_double(final String key){
		return native_get_double(key);
	}
}
