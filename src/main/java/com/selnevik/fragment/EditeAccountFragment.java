/*
 * Account settings screen that shows the cached username and nickname, lets the user edit the
 * nickname and head icon, and offers logout, password change and account deletion. Nickname edits
 * are written to the cache on every change. A new icon is taken from the camera or the gallery,
 * passed through a crop activity, then displayed and uploaded. When the fragment stops, it sends
 * the nickname alias if the nickname differs from the value captured at creation, and sends the
 * icon if a crop succeeded. A true result in onBirthCallBack clears the stored account and
 * finishes the activity.
 */
package com.selnevik.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.clipheader.ClipHeaderActivity;
import com.selnevik.custom.view.EditeAccountPopupWindow;
import com.selnevik.custom.view.SelectPicPopupWindow;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sSettingBaseFragment;
import com.selnevik.utils.ByteLimitWatcher;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EditeAccountFragment extends IP116sSettingBaseFragment {

	private EditeAccountPopupWindow menuWindow;
	private SelectPicPopupWindow menuWindowSelectPic;
	private View view;
	private ImageView actionBack;
	private ImageView iv_head_icon;
	private RelativeLayout log_out_rl;
	private RelativeLayout changpwdBtn;
	private Button delpwdBtn;
	private FragmentManager ftm;
	private EditText UserName_ed;
	
	/**
	 * The three request codes let onActivityResult tell results apart: capture and pick both lead
	 * into the crop step, and only a crop result changes the icon.
	 */
	private static final int RESULT_CAPTURE = 100;
	private static final int RESULT_PICK = 101;
	private static final int CROP_PHOTO = 102;
	private static final Log LOG = Log.getLog();
	/**
	 * Nickname snapshot from onCreate, kept as the baseline that onStop compares against to decide
	 * whether the alias must be sent.
	 */
	private String name;
	/**
	 * Current head icon URI, loaded from the cached file path in onResume or taken from a crop
	 * result in setPicToView.
	 */
	private Uri uri;

	/**
	 * Set only after a successful crop and cleared in onStop, so onStop sends the icon just once
	 * per change.
	 */
	private boolean isSetHeadIcon = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken before the view exists; later edits go to the cache, not to this field, so it
		// stays the baseline.
		name = mApp.getCache().getUserNickname();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selnevik_activity_userinfo, null);
		// The same manager pops the back stack in onBack and adds ChangePasswordFragment, so both
		// act on one stack.
		ftm = getActivity().getSupportFragmentManager();  
		initActionTitle();
		initView();
		return view;
	}

	private void initActionTitle() {
		FragmentActivity activity=getActivity();
		setActionTitle();
		// The title bar belongs to the host activity, so these views are found through the
		// activity rather than this fragment's layout.
		actionBack=(ImageButton)activity.findViewById(R.id.ip116s_title_left_imgb);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionBack.setVisibility(View.VISIBLE);
		actionBack.setOnClickListener(this);

		TextView actiontitle = (TextView) activity.findViewById(R.id.ip116s_title_center_tv);
		actiontitle.setVisibility(View.VISIBLE);
		actiontitle.setText(R.string.selnevik_account);
		actiontitle.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The icon path is stored per username; a null or empty path leaves the layout's default
		// image in place.
		String accountImageURI = mApp.getCache().getAccountImageURI(mApp.getCache().getUsername());
		if (null != accountImageURI && !accountImageURI.isEmpty()) {
			uri = Uri.fromFile(new File(accountImageURI));
			iv_head_icon.setImageURI(uri);
		}
	}
	
	@Override
	public boolean onBack(){
		ftm.popBackStack();
		main.showToggle();
		return true;
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch(id){
		case R.id.ip116s_title_left_imgb:
			onBack();
			break;
		case R.id.iv_head_icon:
			showChooseDialog();
			break;
		case R.id.log_out_rl:
			main.logOut();
			break;
		case R.id.changpwdBtn:
			// Added to the back stack so that popBackStack in that screen's back handling returns
			// here.
			Fragment ChangePasswordFragment = new ChangePasswordFragment();
			FragmentTransaction fragtransch = ftm.beginTransaction();
			fragtransch.replace(R.id.content_frame, ChangePasswordFragment);
			fragtransch.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragtransch.addToBackStack(null);
			fragtransch.commit();
			break;
		case R.id.delpwdBtn:
			FragmentActivity activity=getActivity();
			// The popup receives this fragment along with the cached username and password.
			menuWindow = new EditeAccountPopupWindow(activity, this, mApp.getCache().getUsername(), mApp.getCache().getPassword());
			menuWindow.showAtLocation((View) getActivity().findViewById(R.id.drawer_layout), Gravity.CENTER, 0, 0);
			break;
		}
	}
	private void initView() {
		RelativeLayout layout_head_icon = (RelativeLayout) view.findViewById(R.id.rl_icon);
		iv_head_icon = (ImageView) view.findViewById(R.id.iv_head_icon);
		iv_head_icon.setOnClickListener(this);
		layout_head_icon.setOnClickListener(this);
		log_out_rl = (RelativeLayout) view.findViewById(R.id.log_out_rl);
		log_out_rl.setOnClickListener(this);
		changpwdBtn = (RelativeLayout) view.findViewById(R.id.changpwdBtn);
		delpwdBtn = (Button) view.findViewById(R.id.delpwdBtn);
		delpwdBtn.setOnClickListener(this);
		changpwdBtn.setOnClickListener(this);
		UserName_ed = (EditText) view.findViewById(R.id.ip116s_account_user_et);
		UserName_ed.setOnClickListener(this);
		// The byte limit watcher is attached before the cached nickname is set, while the
		// cache-writing watcher is attached afterward, so filling in the saved value does not
		// write the cache or post an event.
		ByteLimitWatcher userwatcher = new ByteLimitWatcher(UserName_ed);
		UserName_ed.addTextChangedListener(userwatcher);
		
		String username = mApp.getCache().getUsername();
		TextView emailTv =(TextView)view.findViewById(R.id.ip116s_account_email_tv);
		if (username != null) {
			emailTv.setText(username);
		}
		
		String userNickname = mApp.getCache().getUserNickname();
		if (userNickname != null) {
			UserName_ed.setText(userNickname);
		}

		UserName_ed.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable e) {
				// Both branches store the text, so clearing the field stores an empty string
				// rather than keeping the old nickname.
				if (e.length() > 0) {
					NativeAgent.getCache().setUserNickname(e.toString());
				} else {
					NativeAgent.getCache().setUserNickname("");
				}
				// Posted on every change so that other views showing the icon and name refresh.
				EventBusFactory.postEvent(new ViewUpdateHeadIconEvent());
			}
		});
		UserName_ed.setOnEditorActionListener(userNameActionListener);
		ImageView edit_imgv = (ImageView)view.findViewById(R.id.ip116s_account_edit_imgv);
		edit_imgv.setColorFilter(getResources().getColor(R.color.white));
		edit_imgv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
				UserName_ed.requestFocus();
				UserName_ed.findFocus();
				// Places the cursor after the last character; for the text "abc" the selection
				// becomes 3.
				UserName_ed.setSelection(UserName_ed.getText().length());
			}
		});
	}
	
	TextView.OnEditorActionListener userNameActionListener = new TextView.OnEditorActionListener() {  
		public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {  
			// Only the Done action hides the keyboard; returning false lets the default editor
			// handling continue.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
	            //系统软键盘是否出现  
	            if(imm.isActive()){
	                imm.hideSoftInputFromInputMethod(view.getWindowToken(), 0);  
	            }  
			}
			return false;
		}  
	};  
	@Override
	public void onSaveInstanceState(Bundle exceptionSave) {
		super.onSaveInstanceState(exceptionSave);
	}


	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup closes before either choice opens another activity.
			menuWindowSelectPic.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// With no mounted storage the camera is not started, and the choice does nothing.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断存储卡是否可用，存储照片文件
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// onActivityResult rebuilds this same path to read the photo, so the two paths
					// must match.
					String pathStr = Environment.getExternalStorageDirectory() + "/headicon.jpg";
					Uri pathuri = SystemUtility.changeUriFromFileStr(pathStr);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, pathuri);
					startActivityForResult(intent, RESULT_CAPTURE);
				}
				break;
			case R.id.btn_pick_photo:
				// The picked image comes back as data.getData() and goes straight to cropping.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, RESULT_PICK);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_CAPTURE:
			if (resultCode == getActivity().RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory() + "/headicon.jpg");
				starCropPhoto(Uri.fromFile(temp));
			}

			break;
		case RESULT_PICK:
			if (resultCode == getActivity().RESULT_OK) {
				// starCropPhoto returns without action if the picked URI is null.
				starCropPhoto(data.getData());
			}

			break;
		case CROP_PHOTO:
			// Only the crop result is checked for a null intent before use.
			if (resultCode == getActivity().RESULT_OK && data != null) {
				isSetHeadIcon = true;
				setPicToView(data);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Nothing is sent unless a non-empty username is cached.
		if (mApp.getCache().getUsername() != null && mApp.getCache().getUsername().length() != 0) {
			String userNickname = mApp.getCache().getUserNickname();
			// For example, if name was "Ann" and the cache now holds "Anna", the alias is sent; if
			// they are equal, it is not.
			if (userNickname != null && userNickname.equals(name) != true) {
				SystemUtility.setUserAlias();
			}
			if (uri != null && isSetHeadIcon) {
				try {
					SystemUtility.setHeadIcon(uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The flag is reset only inside the logged-in branch.
			isSetHeadIcon = false;
		}
	}


	private void showChooseDialog() {
		FragmentActivity activity=getActivity();
		// The popup's buttons are handled by itemsOnClick.
		menuWindowSelectPic = new SelectPicPopupWindow(activity, itemsOnClick);
		menuWindowSelectPic.showAtLocation((View) getActivity().findViewById(R.id.drawer_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void starCropPhoto(Uri uriPram) {
		if (uriPram == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), ClipHeaderActivity.class);
		intent.setData(uriPram);
		// Passes a side length of 400 to the crop activity.
		intent.putExtra("side_length", 400);
		startActivityForResult(intent, CROP_PHOTO);
	}

	private void setPicToView(Intent picdata) {
		// The crop result replaces uri even when it is null; a null value stops before display,
		// upload and the event.
		uri = picdata.getData();
		if (uri == null) {
			return;
		}
		iv_head_icon.setImageURI(uri);
		try {
			SystemUtility.setHeadIcon(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		EventBusFactory.postEvent(new ViewUpdateHeadIconEvent());
	}

	public void onBirthCallBack(boolean result) {
		if (result) {
			mApp.destroyAllMqtt();
			NativeAgent.AccountManager.clear();
			// The cached image is cleared while the username is still set, because the image path
			// is stored under that username and the next line removes it.
			mApp.getCache().setAccountImageURI(mApp.getCache().getUsername(), null);
			mApp.getCache().setUsername(null);
			mApp.getCache().setPassword(null);
			mApp.getCache().setRemember(false);
			mApp.getCache().setExit("1");
			mApp.getCache().setSignUpEnabled(false);
			getActivity().finish();
		}
	}
	
}
