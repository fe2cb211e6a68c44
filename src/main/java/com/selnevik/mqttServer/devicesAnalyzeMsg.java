/*
 * Parses a device-list JSON message into Account objects and rebuilds the account list from it.
 * Only entries whose deviceID passes SystemUtility.isP70Device are kept; each kept entry is added
 * to acMger and started with StartLogin. The list held by NativeAgent.AccountManager is cleared
 * first. After every entry is handled, the accounts are sorted, a DeviceListEvent is posted, and
 * psbUserListSub runs on the sorted list.
 */
package com.selnevik.mqttServer;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.StartLogin;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class devicesAnalyzeMsg {
	private AccountManager acMger = null;
	private  PushMsgService ctx=null;
	private ArrayList<String> pt180HList = new ArrayList<String>();
	public devicesAnalyzeMsg(PushMsgService c,AccountManager accountManager){
		this.ctx=c;
		this.acMger = accountManager;
	}
	
	/**
	 * Expects an object with a "list" array. Each element is read as a string and parsed again as
	 * its own JSON object. A JSONException stops the rest: the list is already cleared, accounts
	 * added so far stay, and the sort, event and subscribe steps do not run.
	 */
	public void AnalyzeMsg(String msg) {
		
		try {
			JSONObject jO = new JSONObject(msg);
			JSONArray jArray = jO.getJSONArray("list");
			int len=jArray.length();
			Account tmpAccount;
			String gid;
			NativeAgent.AccountManager.clearAccountList();
			for(int i=0;i<len;i++){
				String deviceJson=jArray.getString(i);
				JSONObject jO2 = new JSONObject(deviceJson);
				Iterator iter = jO2.keys();
				Account account = new Account();
				while (iter.hasNext()) {
		        	String jkey = iter.next().toString();
		        	String jval = jO2.getString(jkey);
		        	// Keys and values are turned into empty strings when null, so the equals calls
		        	// below cannot be made on null.
		        	jkey=(jkey==null?"":jkey);
		        	jval=(jval==null?"":jval);
		        	if(jkey.equals("deviceID")){
		        		account.setGid(jval);
		        	}else if(jkey.equals("deviceAlias")){
		        		account.setNickName(jval);
		        	}else if(jkey.equals("auth")){
						// Admin maps to 0, advance to 1 and general to 2; any other auth text
						// leaves the account's auth unset.
						if (jval.equals(SystemUtility.AM_AUTH_ADMIN)) {
							account.setAuth(0);
						}
						if (jval.equals(SystemUtility.AM_AUTH_ADVANCE)) {
							account.setAuth(1);
						}
						if (jval.equals(SystemUtility.AM_AUTH_GENERAL)) {
							account.setAuth(2);
						}
		        	}else if(jkey.equals("enu_modelid")){
		        		account.setModel(jval);
		        	}else if(jkey.equals("productID")){
		        		account.setProductID(jval);
			  		  }else if(jkey.equals("deviceOrder")){
			  			// An empty deviceOrder becomes position 0. Text that is not a number makes
			  			// Integer.valueOf throw NumberFormatException, which the JSONException
			  			// catch does not handle.
			  			if(jval!=null&&!jval.equals("")){
			        		account.setPosition(Integer.valueOf(jval));
			        	}else{
			        		account.setPosition(0);
			        	}
					}else if(jkey.equals("cmdDomain")){
						account.setCmdDomain(jval);
					}else if(jkey.equals("cmdIP")){
						account.setCmdIP(jval);
					}
					else if(jkey.equals("period")){
						account.setmPeriod(jval);
					}else if(jkey.equals("time")){
						account.setmTime(jval);
					}else if(jkey.equals("day")){
						account.setmDay(jval);
					}
		        }
				gid = account.getGid();
				
				// Entries with a missing or short gid, or one isP70Device rejects, are dropped
				// without being added. Kept ones get model "300" whatever enu_modelid said.
				if(gid != null && gid.length() >= 5 && SystemUtility.isP70Device(gid)) {
					account.setModel("300");

					// Only an empty alias gets the default name; a null alias stays null.
					if(account.getNickName()!=null&&account.getNickName().length()==0){
						account.setNickName("HD WiFi Camera");
					}
					// The first P70 gid seen is cached as the IP116 device id, and only while no
					// id is cached yet.
					if(NativeAgent.mApp.getCache().getIP116DeviceId()==null){
						NativeAgent.mApp.getCache().setIP116DeviceId(gid);
					}
					// Reuses the client id and online state of a matching temporary account. With
					// none, online is set to 3.
					tmpAccount = acMger.getTmpAccount(gid);

					String clientId = null;
					if(tmpAccount!=null){
						clientId = tmpAccount.getClientId();
						account.setOnline(tmpAccount.getOnline());
					}else{
						account.setOnline(3);
					}
					
					if(clientId==null){
						// Example: Math.random() = 0.4321 gives (int)432100.0, so the id is
						// "android_432100"; the number always falls in 0..999999.
						clientId = "android_"+(int)(Math.random()*1000000);
					}
					account.setClientId(clientId);
					acMger.addAccount(account);
					StartLogin.getInstance().onStartLogin(account);
				}
			}
			
			// Sorting happens once after all adds, so the event and the subscription both see the
			// final order.
			acMger.sortAccountList();
			
			EventBusFactory.getInstance().post(new DeviceListEvent());

			SystemUtility.psbUserListSub(acMger.getAccountList(),ctx);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
	}
	
	
}
