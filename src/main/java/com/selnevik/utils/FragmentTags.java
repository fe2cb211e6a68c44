/*
 * Collects the string tags that name the app's screens, grouped by device family and setup flow.
 * Every value here is distinct, so no two fields stand for the same string, and any code comparing
 * tags needs the exact value, not the field name.
 */
package com.selnevik.utils;

public class FragmentTags {

	public static final String ADDDEVICES_FRAGMENT_TAG = "AddDevicesFragmentTag";
	public static final String ADDDEVICESTYPE_FRAGMENT_TAG = "AddDevicesTypeFragmentTag";
	public static final String DEVICESLIST_FRAGMENT_TAG = "DevicesListFragmentTag";
	public static final String SETTING_FRAGMENT_TAG = "SettingFragmentTag";
	public static final String LIVEVIDEO_FRAGMENT_TAG = "LiveVideoFragmentTag";//墨影直播
	public static final String ALBUMVIDEO_FRAGMENT_TAG = "AlbumVideoFragmentTag";//墨影第一个个相册
	public static final String ALBUMVIDEOPICTURE_FRAGMENT_TAG = "AlbumVideoPictureFragmentTag";//墨影第二个相册
	public static final String ALBUMVIDEOPLAY_FRAGMENT_TAG = "AlbumVideoPlayFragmentTag";//墨影预览视频播放Fragment
	/**
	 * The value is the notification tag string, so this field and NEW_RECORDSSAVE_FRAGMENT_TAG
	 * differ only by the New prefix in their values.
	 */
	public static final String RECORDSSAVE_FRAGMENT_TAG = "NotificationFragmentTag";//墨影通知
	public static final String NEW_RECORDSSAVE_FRAGMENT_TAG = "NewNotificationFragmentTag";//墨影新通知
	
	public static final String DB20_LIVEVIDEO_FRAG_TAG = "DB20LiveVideoFragmentTag";//直播
	public static final String DB20_ALBUM_FRAG_TAG = "DB20AlbumFragmentTag";//相册
	public static final String DB20_HISTORY_FRAG_TAG = "DB20HistoryFragmentTag";//历史
	public static final String DB20_SETTING_FRAG_TAG = "DB20SettingFragmentTag";//设置
	public static final String CAPTURE_FRAGMENT_TAG = "CaptureFragmentTag";//截屏
	public static final String ALBUMRECORDPLAY_FRAGMENT_TAG = "DB20AlbumRecordPlayFragmentTag";//DB20
	/**
	 * This value starts in lowercase, unlike the others; string comparison is case-sensitive, so
	 * any match must use this exact spelling.
	 */
	public static final String EDITE_ACCOUNT_FRAGMENT_TAG = "editeAccountFragmentTag";//编辑个人用户
	public static final String FORGOT_PASSWORD_FRAGMENT_TAG = "ForgotPassWordFragmentTag";//忘记密码
	
	
	public static final String RECORD_FRAGMENT_TAG = "RecordFragmentTag";//录音
	public static final String MANAGER_FRAGMENT_TAG = "ManagerFragmentTag";//管理
	
	
	/**
	 *   AW1开机配网
	 */
	public static String FRAG_NETCONF_BG_TAG = "Aw1NetConfBgFragment";
	/**
	 * Unlike the constants above, this network-setup group and the two AW1S fields are static but
	 * not final, so any code can reassign them at run time and later readers see the new value.
	 */
	public static String FRAG_NETCONF_RED_TAG = "Aw1NetConfRedFragment";          // 配网红灯，Wifi列表Fragment
	public static String FRAG_NETCONF_BLUE_TAG = "Aw1NetConfBlueFragment";         // 配网蓝灯Fragment
	public static String FRAG_NETCONF_GREEN_TAG = "Aw1NetConfGreenFragment";        // 配网第一次绿灯Fragment
	public static String FRAG_NETCONF_SETTINGWIFI_TAG = "Aw1NetConfSettingWifiFragment"; // 配网第一次字母灯Fragment
	public static String FRAG_NETCONF_CHOOSE_WIFI_TAG = "Aw1NetConfChooseWifiFragment";   // 安卓手机配网点击Wifi
	public static String FRAG_NETCONF_CONNECT_TAG = "Aw1NetConfConnectFragment";      // 设置wifi密码之后，红灯快闪
	public static String FRAG_NETCONF_OTHER_TAG = "Aw1NetConfOtherWifiFragment";       // 其它WiFi	
	public static String FRAG_NETCONF_SUCC_TAG = "Aw1NetConfSuccFragment";           // 配网成功之后fragment	
	public static final String K1_MAIN_FRAG = "K1MainFragmentTag";//墨影主界面
	
	public static String AW1S_WIFI_OTHER = "Aw1SettingWifiOtherFragment";         // AW1S设置界面添加wifi
	public static String AW1S_WIFI_SECURITY = "Aw1SettingWifiSecurityFragment";   // AW1S设置界面wifi密码
	
	
	/***IP116S配对开机添加*/
	public static final String IP116_FRAG_AP_GUIDE_TAG = "IP116sAPGuideFragment";//引导页
	/**
	 * The IP116S pairing tags are final again, and each value is the bare screen name without the
	 * Tag suffix most of the first group carries.
	 */
	public static final String IP116_FRAG_AP_GETWIFI_TAG = "IP116sAPGetWiFiFragment";//获取wifi列表
	public static final String IP116_FRAG_AP_SUCCESS_TAG = "IP116sAPSuccessfullyFragment";//配网成功
	public static final String IP116_FRAG_AP_FAIL_TAG = "IP116sAPFailedFragment";//配网失败
	
}
