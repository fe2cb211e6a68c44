/*
 * Pages through the strings of the page_guide array, one centered TextView per page, and leaves
 * for the setup from the start button. The inner pager adapter builds each page's view in
 * instantiateItem and removes it in destroyItem, while onPageSelected shows the start button only
 * on the last page.
 */
package cn.meltazo.w020;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * 首次启动的引导页: the last page goes on to the one-key setup.
 */
public class PageGuideActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private String[] pages;
	private Button guideStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_guide);

		pages = getResources().getStringArray(R.array.page_guide);
		guideStart = (Button) findViewById(R.id.guide_start);
		guideStart.setOnClickListener(this);

		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_pager);
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// 第一次启动还没有设备, 进入一键配置
		Intent intent = new Intent();
		intent.setClassName(this, "cn.meltazo.w020.OneKeyConfigActivity");
		startActivity(intent);
		// Finishing keeps Back in the setup from returning to the guide.
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		// ViewPager does not call onPageSelected for the first page shown, so until the user
		// swipes, the button keeps the visibility the layout gives it.
		guideStart.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(PageGuideActivity.this);
			page.setGravity(Gravity.CENTER);
			page.setTextSize(22);
			page.setText(pages[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
