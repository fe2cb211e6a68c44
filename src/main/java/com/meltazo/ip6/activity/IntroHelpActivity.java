/*
 * Runs the first-launch intro: a ViewPager shows four full-screen images, and each page change
 * sets the caption and shows the start button only on the fourth page. Pressing start records in
 * GlobalPrefs that the intro has been seen, when not already recorded, and opens MainActivity. The
 * scroll callback tracks the current page so the touch listener can watch for a left drag on the
 * last page, and the back key closes the intro without opening the main screen.
 */
package com.meltazo.ip6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltazo.ip6.BaseActivity;
import com.meltazo.ip6.R;
import com.meltazo.ip6.preference.GlobalPrefs;

/**
* Description:软件首次启动的引导页面
**/
public class IntroHelpActivity extends BaseActivity implements View.OnTouchListener, ViewPager.OnPageChangeListener, View.OnClickListener {
	
	/**
	 * Index of the page the pager last reported while scrolling; onTouch compares it with the last
	 * index.
	 */
	private int position;
	private TextView tv_text_line_one;
	/**
	 * X where the current drag on the last page was first seen; zero means no start recorded yet.
	 */
	private float downX;
	private Button intro_start;
	private ViewPager viewPager;
	private ImageView[] views;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_activity);
		
		tv_text_line_one = (TextView) findViewById(R.id.tv_text_line_one);
		intro_start = (Button) findViewById(R.id.intro_start);
		intro_start.setOnClickListener(this);
		
		// The four ImageViews are built once and reused by the adapter, which adds and removes
		// them as pages come and go.
		views = new ImageView[4];
		for (int i = 0; i < views.length; i++) {
			views[i] = new ImageView(context);
			views[i].setOnClickListener(this);
			views[i].setScaleType(ImageView.ScaleType.FIT_XY);
		}
		views[0].setImageResource(R.drawable.intro_one);
		views[1].setImageResource(R.drawable.intro_two);
		views[2].setImageResource(R.drawable.intro_three);
		views[3].setImageResource(R.drawable.intro_four);
		
		viewPager = (ViewPager) findViewById(R.id.vp_help);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(this);
		
		// The first caption is set here because the pager does not call onPageSelected for its
		// starting page.
		tv_text_line_one.setText(this.getResources().getString(R.string.intro_one));
	}

	@Override
	public void onClick(View view) {
		if (view == intro_start) {
			// finish only marks the intro to close, so the rest of this method still runs and
			// MainActivity opens in its place.
			finish();
			// 跳转到要显示的主界面
			if (!GlobalPrefs.getPreferences(context).getLoginShowIntro()) {
				// 设置已进入过主界面
				GlobalPrefs.getPreferences(context).putLoginShowIntro(true);
			}
			startActivity(new Intent(this, MainActivity.class)); // 跳转到主界面
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
		position = pagePosition;
	}

	@Override
	public void onPageSelected(int pageIndex) {
		switch (pageIndex) {
		case 0:
			tv_text_line_one.setVisibility(View.VISIBLE);
			tv_text_line_one.setText(this.getResources().getString(R.string.intro_one));
			intro_start.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tv_text_line_one.setVisibility(View.VISIBLE);
			tv_text_line_one.setText(this.getResources().getString(R.string.intro_two));
			intro_start.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tv_text_line_one.setVisibility(View.VISIBLE);
			tv_text_line_one.setText(this.getResources().getString(R.string.intro_three));
			intro_start.setVisibility(View.INVISIBLE);
			break;
		case 3:
			tv_text_line_one.setVisibility(View.VISIBLE);
			tv_text_line_one.setText(this.getResources().getString(R.string.intro_four));
			intro_start.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the last page, index 3, is watched; on other pages the pager handles touches as
		// usual.
		if (position != views.length - 1) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (downX == 0) {
				downX = event.getX();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float currentX = event.getX();
			float offset = downX - currentX;
			// A drag ending more than 32 px left of its start consumes the release: from downX 300
			// to an up at 250 the offset is 50, and position becomes -1 until the next scroll.
			if (offset > 32) {
				position = -1;
				return true;
			} else {
				// A shorter drag clears downX so the next move records a fresh start.
				downX = 0;
			}
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, leaving without the preference update or MainActivity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// viewpager 适配器
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.length;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself, so an identity check is enough.
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The prebuilt view for this index is attached and returned as the page key.
			ImageView item = views[position];
			((ViewPager) container).addView(item);
			return item;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views[position]);
		}
	}

}
