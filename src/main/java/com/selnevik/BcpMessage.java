/*
 * Builds outgoing command strings in several shapes: JSON chat envelopes
 * {"message":{type,to,from,ack_mark,request}}, JSON command objects {"cmd":n,"msg":{...}}, video
 * envelopes with subject "video", and small XML documents around an action element. Each builder
 * copies Bundle entries into the payload one key at a time and catches its exceptions, printing
 * the stack trace and returning whatever was built so far. Instances only carry a remote/signal
 * string pair across Parcel boundaries.
 */
package com.selnevik;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import com.selnevik.database.AccesssoryBean;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class BcpMessage implements Parcelable {
	String remote;
	String signal;

	public BcpMessage(String remote, String signal) {
		this.remote = remote;
		this.signal = signal;
	}

	/**
	 * Reads remote and then signal, the same order writeToParcel writes them; swapping either side
	 * would exchange the two values after unparceling.
	 */
	public BcpMessage(Parcel in) {
		this.remote = in.readString();
		this.signal = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.remote);
		dest.writeString(this.signal);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android unparcels through a public static field that must be named exactly CREATOR; both
	 * callbacks delegate to the Parcel constructor or a plain array allocation.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public BcpMessage createFromParcel(Parcel source) {
			return new BcpMessage(source);
		}

		@Override
		public BcpMessage[] newArray(int size) {
			return new BcpMessage[size];
		}

	};

	/**
	 * Produces, for example,
	 * {"message":{"type":"chat","to":to,"from":from,"ack_mark":"0","request":{"action":action}}};
	 * ack_mark is the string "0", not a number.
	 */
	public static final String buildActionMessage(String from, String to, String action) {
		JSONObject json = new JSONObject();
		JSONObject json_content = new JSONObject();
		try {
			json_content.put("type", "chat");
			json_content.put("to", to);
			json_content.put("from", from);
			json_content.put("ack_mark", "0");

			JSONObject json_child = new JSONObject();
			json_child.put("action", action);
			json_content.put("request", json_child);

			// The outer key is added last, so if any earlier put throws, the returned text is the
			// empty object "{}".
			json.put("message", json_content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Copies the bundle into msg, then takes only the entry at index i of AcList into a
	 * one-element array under key. An empty list yields an empty array. The accessory type goes
	 * under "attr" when isSos is true and under "sos_sw" otherwise. An out-of-range i or a null
	 * list throws inside the try, and because cmd and msg are put afterwards the result is "{}".
	 */
	public static final String buildActionMessageAw1Arrays(int aw_cmd, Bundle bundle, List<AccesssoryBean> AcList,
			int i, String key, boolean isSos) {
		JSONObject jsbk = new JSONObject();
		JSONObject json_acc = new JSONObject();
		try {
			JSONObject json_child = new JSONObject();
			for (String bundl : bundle.keySet()) {
				Object value = bundle.get(bundl);
				json_child.put(bundl, value);
			}

			JSONArray json_Ac_array = new JSONArray();
			if (AcList.size() > 0) {
				JSONObject json_Ac = new JSONObject();
				json_Ac.put("pid", AcList.get(i).getmPid());
				json_Ac.put("name", AcList.get(i).getmAcName());
				if (isSos) {
					json_Ac.put("attr", AcList.get(i).getmAcType());
				} else {
					json_Ac.put("sos_sw", AcList.get(i).getmAcType());
				}
				json_Ac_array.put(json_Ac);

			}
			json_child.put(key, json_Ac_array);

			jsbk.put("cmd", aw_cmd);
			jsbk.put("msg", json_child);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsbk.toString();
	}

	/**
	 * The item bundle becomes one JSON object wrapped in a one-element array, e.g. name "list"
	 * gives {"cmd":n,"msg":{...,"list":[{...}]}}. If the main bundle also has a key equal to name,
	 * the array overwrites it because it is put later.
	 */
	public static final String buildActionMessageAw1Array(int aw_cmd, Bundle bundle, String name, Bundle item) {
		JSONObject jsbk = new JSONObject();
		JSONObject json_acc = new JSONObject();
		try {

			JSONObject json_child = new JSONObject();
			for (String bundl : bundle.keySet()) {
				Object value = bundle.get(bundl);
				json_child.put(bundl, value);
			}

			JSONObject json_item = new JSONObject();
			for (String bundl : item.keySet()) {
				Object value = item.get(bundl);
				json_item.put(bundl, value);
			}

			JSONArray json_Ac_array = new JSONArray();
			json_Ac_array.put(json_item);

			json_child.put(name, json_Ac_array);
			jsbk.put("cmd", aw_cmd);
			jsbk.put("msg", json_child);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsbk.toString();
	}

	/**
	 * Same as the array variant except that the item object sits directly under name without an
	 * array around it.
	 */
	public static final String buildActionMessageAw1(int aw_cmd, Bundle bundle, String name, Bundle item) {
		JSONObject jsbk = new JSONObject();
		JSONObject json_acc = new JSONObject();
		try {

			JSONObject json_child = new JSONObject();
			for (String bundl : bundle.keySet()) {
				Object value = bundle.get(bundl);
				json_child.put(bundl, value);
			}

			JSONObject json_item = new JSONObject();
			for (String bundl : item.keySet()) {
				Object value = item.get(bundl);
				json_item.put(bundl, value);
			}

			json_child.put(name, json_item);
			jsbk.put("cmd", aw_cmd);
			jsbk.put("msg", json_child);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsbk.toString();
	}

	/**
	 * Bundle values are stored with their own types, not converted to strings; an empty bundle
	 * gives {"cmd":n,"msg":{}}.
	 */
	public static final String buildActionMessageAw1(int aw_cmd, Bundle bundle) {
		JSONObject json = new JSONObject();
		JSONObject json_acc = new JSONObject();
		try {
			JSONObject json_child = new JSONObject();

			for (String bundl : bundle.keySet()) {
				Object value = bundle.get(bundl);
				json_child.put(bundl, value);
			}
			json.put("cmd", aw_cmd);
			json.put("msg", json_child);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The caller-built object is put under name after the bundle entries, so it replaces any
	 * bundle entry with the same key; a null object removes that key instead, as org.json put does
	 * with null.
	 */
	public static final String buildActionMessageAw1(int aw_cmd, Bundle bundle, JSONObject json_ac, String name) {
		JSONObject json = new JSONObject();
		JSONObject json_acc = new JSONObject();
		try {
			JSONObject json_child = new JSONObject();

			for (String bundl : bundle.keySet()) {
				Object value = bundle.get(bundl);
				json_child.put(bundl, value);
			}

			json_child.put(name, json_ac);

			json.put("cmd", aw_cmd);
			json.put("msg", json_child);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Same as the JSONObject overload but nests a caller-built array under name.
	 */
	public static final String buildActionMessageAw1(int aw_cmd, Bundle bundle, JSONArray json_ac, String name) {
		JSONObject json = new JSONObject();
		JSONObject json_acc = new JSONObject();
		try {
			JSONObject json_child = new JSONObject();

			for (String bundl : bundle.keySet()) {
				Object value = bundle.get(bundl);
				json_child.put(bundl, value);
			}

			json_child.put(name, json_ac);

			json.put("cmd", aw_cmd);
			json.put("msg", json_child);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Every bundle value is turned into a string, so an int 5 becomes "5". A null value makes
	 * toString throw; the catch then returns "{}" because message has not yet been put.
	 */
	public static final String buildActionMessage(String from, String to, Bundle data) {
		JSONObject json = new JSONObject();
		JSONObject json_content = new JSONObject();

		try {

			json_content.put("type", "chat");
			json_content.put("to", to);
			json_content.put("from", from);
			json_content.put("ack_mark", "0");

			JSONObject json_child = new JSONObject();
			for (String bundl : data.keySet()) {
				Object value = data.get(bundl);
				json_child.put(bundl, value.toString());
			}
			json_content.put("request", json_child);

			json.put("message", json_content);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Like the Bundle variant, but after the stringified entries it puts jsonArray under area,
	 * replacing any bundle entry with that key.
	 */
	public static final String buildActionMessage(String from, String to, Bundle data, String area,
			JSONArray jsonArray) {
		JSONObject json = new JSONObject();
		JSONObject json_content = new JSONObject();

		try {

			json_content.put("type", "chat");
			json_content.put("to", to);
			json_content.put("from", from);
			json_content.put("ack_mark", "0");

			JSONObject json_child = new JSONObject();
			for (String bundl : data.keySet()) {
				Object value = data.get(bundl);
				json_child.put(bundl, value.toString());
			}
			json_child.put(area, jsonArray);
			json_content.put("request", json_child);

			json.put("message", json_content);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Writes an XML declaration followed by request containing a single action element; the
	 * serializer escapes the action text. An IOException is printed and the partial writer
	 * contents are still returned.
	 */
	public static final String buildActionMessage(String action) {
		StringWriter stringWriter = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();

		try {
			serializer.setOutput(stringWriter);
			serializer.startDocument("utf-8", true);

			serializer.startTag(null, "request");

			serializer.startTag(null, "action");
			serializer.text(action);
			serializer.endTag(null, "action");

			serializer.endTag(null, "request");

			serializer.endDocument();

		} catch (IOException e) {
			e.printStackTrace();
		}

		String msg = stringWriter.toString();
		return msg;
	}

	/**
	 * Each bundle key becomes an element named after the key, in whatever order keySet yields.
	 * Only IOException is caught, so a null value's toString NullPointerException reaches the
	 * caller.
	 */
	public static final String buildActionMessage(String action, Bundle data) {
		StringWriter stringWriter = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();

		try {
			serializer.setOutput(stringWriter);
			serializer.startDocument("utf-8", true);

			serializer.startTag(null, "request");

			serializer.startTag(null, "action");
			serializer.text(action);
			serializer.endTag(null, "action");

			for (String key : data.keySet()) {
				Object value = data.get(key);

				serializer.startTag(null, key);
				serializer.text(value.toString());
				serializer.endTag(null, key);
			}

			serializer.endTag(null, "request");

			serializer.endDocument();

		} catch (IOException e) {
			e.printStackTrace();
		}

		String msg = stringWriter.toString();
		return msg;
	}

	/**
	 * Skips startDocument, so no XML declaration is written and the output is a bare action
	 * element; endDocument still closes and flushes the output.
	 */
	public static final String buildUpnpActionMessage(String action) {
		StringWriter stringWriter = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();

		try {
			serializer.setOutput(stringWriter);

			serializer.startTag(null, "action");
			serializer.text(action);
			serializer.endTag(null, "action");

			serializer.endDocument();

		} catch (IOException e) {
			e.printStackTrace();
		}

		String msg = stringWriter.toString();
		return msg;
	}

	/**
	 * Writes the action element followed by one sibling element per bundle key, with no enclosing
	 * root element.
	 */
	public static final String buildUpnpActionMessage(String action, Bundle data) {
		StringWriter stringWriter = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();

		try {
			serializer.setOutput(stringWriter);

			serializer.startTag(null, "action");
			serializer.text(action);
			serializer.endTag(null, "action");

			for (String key : data.keySet()) {
				Object value = data.get(key);

				serializer.startTag(null, key);
				serializer.text(value.toString());
				serializer.endTag(null, key);
			}

			serializer.endDocument();

		} catch (IOException e) {
			e.printStackTrace();
		}

		String msg = stringWriter.toString();
		return msg;
	}

	/**
	 * Unlike the chat builders, bundle values keep their own JSON types here, and the envelope
	 * carries only subject "video" plus the request object.
	 */
	public static final String buildActionMessage_H(String from, String to, Bundle data) {
		JSONObject json = new JSONObject();
		JSONObject json_content = new JSONObject();

		try {

			json_content.put("subject", "video");

			JSONObject json_child = new JSONObject();
			for (String bundl : data.keySet()) {
				Object value = data.get(bundl);
				json_child.put(bundl, value);
			}
			json_content.put("request", json_child);

			json.put("message", json_content);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return json.toString();
	}
	
	public static final String buildActionMessage_H(String from, String to, Bundle data, JSONArray areaArray) {
		JSONObject json = new JSONObject();
		JSONObject json_content = new JSONObject();

		try {

			json_content.put("subject", "video");

			JSONObject json_child = new JSONObject();
			for (String bundl : data.keySet()) {
				Object value = data.get(bundl);
				json_child.put(bundl, value);
			}
			// Stored under the fixed key motion_region_array after the bundle entries, so it
			// overrides a bundle entry with that name.
			json_child.put("motion_region_array", areaArray);
			json_content.put("request", json_child);

			json.put("message", json_content);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return json.toString();
	}

}
