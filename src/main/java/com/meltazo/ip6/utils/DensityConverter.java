/*
 * Converts dp to pixels with rounding; e.g. 10 dp at density 1.5 gives 15 px.
 */
package com.meltazo.ip6.utils;

import android.content.Context;

public class DensityConverter {

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
