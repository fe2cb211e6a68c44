/*
 * Shows the product introduction layout under its title; Back, through SubPageActivity, reopens
 * AboutActivity.
 */
package cn.meltazo.w020;

import android.os.Bundle;

/**
 * 产品介绍
 */
public class ProductIntroductionActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_productintroduction, R.string.chanpinjieshao);
	}

	@Override
	protected Class<?> parent() {
		return AboutActivity.class;
	}
}
