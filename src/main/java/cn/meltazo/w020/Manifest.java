/*
 * Permission name strings for the push service's provider and for cloud-to-device messages.
 */
package cn.meltazo.w020;

public final class Manifest {
	public static final class permission {
		public static final String w020 = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.cn.meltazo.w020";
		public static final String C2D_MESSAGE = "cn.meltazo.w020.permission.C2D_MESSAGE";
	}
}
