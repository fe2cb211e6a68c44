/*
 * Keeps accounts in memory in three places: an ordered list and two maps keyed by gid, which
 * addAccount, updateAccount and removeAccount keep in step. The temporary map survives
 * clearAccountList, so getTmpAccount still finds accounts until clear() runs. setAccount writes
 * only the main map, and setAccountList swaps the list without touching either map. Every method
 * is synchronized on the instance, although getAccountList hands out the live list.
 */
package com.selnevik.database;

import android.content.Context;
import android.text.TextUtils;

import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class AccountManager {

	private static final Log LOG = Log.getLog();
	/**
	 * Shared static list of strings that the methods here neither read nor write.
	 */
	public static ArrayList<String> pt180HList =new ArrayList<>();

	private ArrayList<Account> mAccountList = new ArrayList<Account>();
	private HashMap<String, Account> mAccountMap = new HashMap<String, Account>();
	private HashMap<String, Account> mAccountTmpMap = new HashMap<String, Account>();
	private Context mCtx;

	public AccountManager(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Drops every list entry with a matching gid before appending, so the list holds one entry per
	 * gid; TextUtils.equals treats two null gids as equal. The maps simply overwrite the old
	 * entry.
	 */
	public synchronized void addAccount(Account account) {
		if (mAccountList != null) {
			Iterator<Account> iterator = mAccountList.iterator();
			while (iterator.hasNext()) {
				Account acc = iterator.next();
				if (TextUtils.equals(acc.getGid(), account.getGid())) {
					iterator.remove();
				}
			}
		}
		mAccountList.add(account);
		mAccountMap.put(account.getGid(), account);
		mAccountTmpMap.put(account.getGid(), account);
	}

	public synchronized void sortAccountList() {
		if (mAccountList != null && mAccountList.size() > 0) {
			// Orders accounts by ascending getPosition value.
			Collections.sort(mAccountList, new Comparator<Account>() {
				@Override
				public int compare(Account lhs, Account rhs) {
					if (lhs.getPosition() > rhs.getPosition()) {
						return 1;
					} else {
						return -1;
					}
				}
			});
		}
	}

	public synchronized ArrayList<Account> getAccountList() {
		return mAccountList;
	}

	public synchronized void setAccountList(ArrayList<Account> accountList) {
		this.mAccountList = accountList;
	}

	/**
	 * List entries are matched by account.getGid(), while the maps are keyed by the gid argument,
	 * so callers pass the same gid to keep all three in step.
	 */
	public synchronized void updateAccount(String gid, Account account) {
		if (mAccountList != null) {
			for (int i = 0; i < mAccountList.size(); i++) {
				if (TextUtils.equals(mAccountList.get(i).getGid(), account.getGid())) {
					mAccountList.set(i, account);
				}
			}
		}

		mAccountMap.put(gid, account);
		mAccountTmpMap.put(gid, account);
	}

	public synchronized Account setAccount(String gid, Account account) {
		return mAccountMap.put(gid, account);
	}

	public synchronized void clearAccountList() {
		mAccountList.clear();
		mAccountMap.clear();
	}
	
	public synchronized void clear(){
		mAccountList.clear();
		mAccountMap.clear();
		mAccountTmpMap.clear();
	}

	public synchronized Account getAccount(String gid) {
		return mAccountMap.get(gid);
	}
	public synchronized Account getTmpAccount(String gid) {
		return mAccountTmpMap.get(gid);
	}
	
	public synchronized void removeAccount(Account account){
		if(mAccountList != null){
			for(int i = 0; i < mAccountList.size(); i++){
				Account acc = mAccountList.get(i);
				if(TextUtils.equals(acc.getGid(), account.getGid())){
					mAccountList.remove(acc);
					mAccountMap.remove(acc.getGid());
					mAccountTmpMap.remove(acc.getGid());
				}
			}
		}
	}
	

}
