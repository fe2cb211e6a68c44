/*
 * Lets a new user choose a head icon during sign-up, taken either with the camera or from the
 * gallery, and crops it before showing it. Tapping the icon opens a popup, and the popup's item
 * listener starts the camera or the image picker. onActivityResult sends the capture or pick
 * result to starCropPhoto, which launches ClipHeaderActivity under CROP_PHOTO. The cropped result
 * then goes to setPicToView, which displays it, stores it through SystemUtility.setHeadIcon and
 * posts ViewUpdateHeadIconEvent. Back returns to SignUpUserNameActivity, and Next goes to
 * SignUpOKActivity.
 */
package com.selnevik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevik.SystemUtility;
import com.selnevik.custom.clipheader.ClipHeaderActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selnevik.custom.view.SelectPicPopupWindow;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.p70.R;
import com.selnevik.utils.EventBusFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SignUpPhotoActivity extends BaseActivity{
	private ImageView back_iv;
	private TextView Sing_next;
	private RoundedImageView iv_head_icon;
	private SelectPicPopupWindow menuWindowSelectPic;
	private ImageView userphoto_add;
	/**
	 * Request codes that onActivityResult switches on, so the three values must stay distinct.
	 */
	private static final int RESULT_CAPTURE = 100;
	private static final int RESULT_PICK = 101;
	private static final int CROP_PHOTO = 102;
	private String userName;
	private String pwd;
	private String email;
	/**
	 * Holds the most recent cropped image; it is set only in setPicToView.
	 */
	private Uri uri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selnevik_activity_singn_photo);
		findViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	private void findViews(){
		back_iv = (ImageView) findViewById(R.id.signUpBack);
		iv_head_icon = (RoundedImageView) findViewById(R.id.iv_head_icon);
		Sing_next = (TextView) findViewById(R.id.signUpNext);
		userphoto_add = (ImageView) findViewById(R.id.userphoto_add);

		back_iv.setColorFilter(getResources().getColor(R.color.white));
		
		// The activity itself is the click listener, and onClick tells the views apart by id.
		back_iv.setOnClickListener(this);
		iv_head_icon.setOnClickListener(this);
		Sing_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.signUpBack) {
			Intent intent = new Intent(SignUpPhotoActivity.this,SignUpUserNameActivity.class);
			// CLEAR_TOP removes any activities above an existing SignUpUserNameActivity instead of
			// stacking a new copy on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (id == R.id.iv_head_icon) {
			showChooseDialog();
		} else if (id == R.id.signUpNext) {
			// Next does not check whether a photo was chosen.
			startActivity(new Intent(SignUpPhotoActivity.this,SignUpOKActivity.class));
			finish();
		}
	}
	
	private void showChooseDialog() {  
		//实例化SelectPicPopupWindow  
		menuWindowSelectPic = new SelectPicPopupWindow(SignUpPhotoActivity.this, itemsOnClick);  
		//显示窗口  
		menuWindowSelectPic.showAtLocation((View) findViewById(R.id.singin), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置         
	}  

	/**
	 * Handles the popup's buttons and dismisses the popup before acting on the tapped id.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			menuWindowSelectPic .dismiss();  
			int id = v.getId();
			// The camera is launched only when external storage is mounted; otherwise the tap does
			// nothing.
			if (id == R.id.btn_take_photo) {  
				//判断是否有外围存储  
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
					//跳转到照相 界面   
					//实例照相机  
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  

					// The camera writes to this fixed path, and onActivityResult rebuilds the same
					// path, so the two strings must match.
					Uri uri = SystemUtility.changeUriFromFileStr(Environment.getExternalStorageDirectory()+ "/headicon.jpg");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

					startActivityForResult(intent, RESULT_CAPTURE);  

				}  
			} else if (id == R.id.btn_pick_photo) {  
				//跳转到相册界面  
				Intent intent = new Intent(Intent.ACTION_PICK,null);  
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
				startActivityForResult(intent, RESULT_PICK);  
			} 
		}
	};


	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// Capture and pick results both go to the cropper; only the crop result changes the view.
		switch (requestCode) {  
		case RESULT_CAPTURE:  
			if (resultCode == RESULT_OK) {  
				// The camera saves to EXTRA_OUTPUT, so the image is read from the fixed file
				// rather than from data.
				File temp = new File(Environment.getExternalStorageDirectory() + "/headicon.jpg");
				starCropPhoto(Uri.fromFile(temp)); // 裁剪照片  
			}  
			break;  
		case RESULT_PICK:  
			if (resultCode == RESULT_OK) {  
				// The gallery returns the chosen image's URI in data.
				starCropPhoto(data.getData()); // 裁剪照片 
			}  
			break;
		case CROP_PHOTO:
			if (resultCode == RESULT_OK && null != data) {  
				setPicToView(data);  
			}  
			break;
		default:  
			break;  
		}  
		super.onActivityResult(requestCode, resultCode, data);  
	}  

	/**  
	 * 裁剪图片  
	 */
	public void starCropPhoto(Uri uri) {
		// A null URI, such as a pick that returned no data, starts no crop.
		if (uri == null) {
			return;
		}
		//打开另外一个Activity 进行裁剪图片功能  
		Intent intent = new Intent();
		//设置打开的类  
		intent.setClass(this, ClipHeaderActivity.class);
		//把要裁剪的数据传过去  
		intent.setData(uri);
		//设置裁剪后图片的大小  
		intent.putExtra("side_length", 400);

		startActivityForResult(intent, CROP_PHOTO);  
	}

	private void setPicToView(Intent data) {  
		uri = data.getData();
		if (uri == null) {
			return;
		}
		iv_head_icon.setImageURI(uri);	
		// Once a photo is shown, the "add" overlay is hidden.
		userphoto_add.setVisibility(View.GONE);
		try {
			// Storage errors are only logged, and the update event is still posted afterwards.
			SystemUtility.setHeadIcon(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		EventBusFactory.postEvent(new ViewUpdateHeadIconEvent());
	}  
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
