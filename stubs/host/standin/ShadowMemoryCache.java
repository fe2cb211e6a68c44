/*
 * Stand-in for the native store behind com.selnevik.utils.MemoryCache (part of the vendor's
 * native library, which is not here): the same calls over a map.
 */
package standin;

import com.selnevik.utils.MemoryCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MemoryCache.class)
public class ShadowMemoryCache {

	private static final Map<String, String> values = new ConcurrentHashMap<String, String>();

	@Implementation
	protected static void native_set(String key, String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	@Implementation
	protected static void native_clear() {
		values.clear();
	}

	@Implementation
	protected static String[] native_get_keys() {
		return values.keySet().toArray(new String[0]);
	}

	@Implementation
	protected static void native_erase(String key) {
		values.remove(key);
	}

	@Implementation
	protected static String native_get(String key) {
		return values.get(key);
	}

	@Implementation
	protected static boolean native_get_boolean(String key) {
		String value = values.get(key);
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	@Implementation
	protected static int native_get_int(String key) {
		try {
			return Integer.parseInt(values.get(key));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	@Implementation
	protected static double native_get_double(String key) {
		try {
			return Double.parseDouble(values.get(key));
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
