package com.selnevik.w020pro.Util;

/**
 * Mutable static fields shared by every caller, so assigning one anywhere changes it for the whole
 * process.
 */
public class W020ProConstant {
	//SharedPreferences File name
	public static String FileSp="W020_Pro";
	//服务器IP
	public static String DEVICE_IP="192.168.2.1";
	//服务器端口
	public static int DEVICE_PORT=20003;
	//SEQ
	public static int SEQ=23;
	//MODEL
	public static String MODEL="W020";
	//APP_TYPE
	public static String APP_TYPE="android";
	//服务器用户名
	public static String DEV_USER="devuser";
	//服务器密码
	public static String DEV_PW="DEVICE_PASSWORD";
	//服务器密码类型
	public static int PW_TYPE=0;
	//AP指令Key值
	public static int AP_CMD=1010;
	//config指令Key值
	public static int CONFIG_CMD=1011;
	//QUERY_HOST_PARA指令Key值
	public static int QUERY_HOST_PARA_CMD=1001;
	//HOST_ALARM指令Key值
	public static int HOST_ALARM_CMD=1002;
	//HOST_OFFLINE指令Key值
	public static int HOST_OFFLINE_CMD=1003;
	//QUERY_FIT_LIST指令Key值
	public static int QUERY_FIT_LIST_CMD=1004;
	//QUERY_HISTORY指令Key值
	public static int QUERY_HISTORY_CMD=1005;
	//设置主机参数指令key值
	public static int SET_HOST_PARA_CMD=2000;
	//设置配件参数
	public static int SET_FIT_PARA_CMD=2001;
	//设置主机动作
	public static int SET_HOST_ACTION_CMD=2002;
	//添加配件
	public static int ADD_FIT_CMD=2003;
	//删除配件
	public static int DELETE_FIT_CMD=2004;
	//设置配件列表
	public static int SET_FIT_LIST_CMD=2005;
	//删除主机报警状态
	public static int REMOVE_HOST_ALARM_CMD=2006;
	//网络错误
	public static boolean ConnectLost=false;
	/**
	 * ConnectLost and Fragment start false and are not final, so other code may set them at
	 * runtime.
	 */
	public static boolean Fragment=false;
	
}
