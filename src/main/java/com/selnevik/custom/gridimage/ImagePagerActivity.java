/*
 * Shows a full-screen, swipeable gallery of local images passed in the launching intent, with a
 * page indicator, a back button, and share and delete buttons that act on the current page.
 * pagerPosition tracks the selected page and is what share and delete read. The adapter is built
 * over the same dataList, so a deletion edits the list, notifies the adapter, then re-syncs the
 * pager and indicator. Tapping a photo toggles the title and action bars, and rotation hides them
 * in landscape and shows them in portrait. On stop, a static listener is told if the image count
 * fell.
 */
package com.selnevik.custom.gridimage;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevik.SystemUtility;
import com.selnevik.p70.IPictureChangeListener;
import com.selnevik.p70.R;
import com.selnevik.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImagePagerActivity extends FragmentActivity implements FilePicFilePlayAdapter.ClickCallback{

	public static String SHARE_TYPE_IMG = "image/*";
	public static String SHARE_TYPE_VODE  = "video/*";

	private static final String STATE_POSITION = "STATE_POSITION";
	private static final Log LOG = Log.getLog();
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	private HackyViewPager mPager;
	private FilePicFilePlayAdapter mAdapter;
	private TextView indicator;
	private ImageButton back;
	private int pagerPosition;
	private RelativeLayout imge_title_rlt;
	private RelativeLayout shareanddel;
	private int position = 0;
	/**
	 * Replaced in onCreate by the list from the intent; the adapter shares this same list object,
	 * so removals here shrink the pager.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * True while the title and action bars are hidden, so the next photo tap shows them again.
	 */
	private boolean isCheck = false;
	/**
	 * Image count at launch, compared in onStop against the current count to detect deletions.
	 */
	private int totalSize = 0;
	private int current_position;
	private int mListSize;
	/**
	 * Static so it can be registered before the activity starts; it is shared by every instance of
	 * this activity.
	 */
	private static IPictureChangeListener iPictureChangeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.selnevik_item_imagedetail_pager);

		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// The extra must be a serialized list of maps keyed the way the adapter reads them, with
		// each path under "filePath".
		dataList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
		totalSize = dataList.size();
		mPager = (HackyViewPager) findViewById(R.id.pager);
		mAdapter = new FilePicFilePlayAdapter(this, dataList);
		mAdapter.setClickCallback(this);
		mPager.setAdapter(mAdapter);
		// Jumps without animation to the image the caller asked for, before the indicator is
		// filled in.
		mPager.setCurrentItem(pagerPosition, false);
		mPager.setOffscreenPageLimit(0);
		
		indicator = (TextView) findViewById(R.id.indicator);
		back = (ImageButton) findViewById(R.id.back);
		imge_title_rlt = (RelativeLayout) findViewById(R.id.imge_title_rlt);
		// The indicator is one-based: index 0 of 5 images passes the arguments 1 and 5.
		CharSequence text = getString(R.string.viewpager_indicator, pagerPosition + 1, mAdapter.getCount());
		indicator.setText(text);

		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				// Keeps pagerPosition in step with swipes, since share and delete read it rather
				// than asking the pager.
				pagerPosition = arg0;
				
			}
		});
		if (savedInstanceState != null) { // 通过bundle实例保存当前页码，用于页面的还原
			// After recreation the saved page wins over the intent's index; the setCurrentItem
			// call below then moves the pager there.
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView sharebtn = (ImageView) findViewById(R.id.playshare_btn);
		sharebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares the image on the page currently shown; a missing or empty path does
				// nothing.
				HashMap<String, String> map = dataList.get(pagerPosition);
				String file = map.get("filePath");
				if (file != null && file.length() != 0) {
					shareSingleImage(file, SHARE_TYPE_IMG);
				}

			}
		});
		shareanddel = (RelativeLayout) findViewById(R.id.shareanddel);
		ImageView delbtn = (ImageView) findViewById(R.id.del_btn);
		delbtn.setColorFilter(getResources().getColor(R.color.textcolot));
		delbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delVideo();

			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the pager's own current item, which onCreate reads back into pagerPosition.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}
	
	@Override
	public void onClick(int position) {
	    current_position = position;
	    // Each tap flips the bars: hidden when isCheck is false, shown when it is true, and then
	    // the flag is inverted.
	    if (isCheck) {
            imge_title_rlt.setVisibility(View.VISIBLE);
            shareanddel.setVisibility(View.VISIBLE);
        } else {
            imge_title_rlt.setVisibility(View.GONE);
            shareanddel.setVisibility(View.GONE);
        }
	    isCheck = !isCheck;
	}
	
	/**
	 * Builds a confirmation dialog for deleting the current image; only the OK button touches the
	 * file and the list.
	 */
	private void delVideo() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_formatsd_dialog);
        LinearLayout dialob = (LinearLayout) dialog.findViewById(R.id.dialog_back);
        dialob.setVisibility(View.VISIBLE);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
        content.setText(R.string.ip116_archive_album_delete1);
        title.setText(R.string.ip116_archive_album_delete3);
        dialob.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog));
        Button cancal = (Button) dialog.findViewById(R.id.dialog_cancel);
        Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
        ok.setBackgroundResource(R.drawable.ip116_btn_share_white_selector);
        ok.setTextColor(getResources().getColor(R.color.gray_bg));
        cancal.setBackgroundResource(R.drawable.ip116_btn_share_yellow_selector);
        cancal.setTextColor(getResources().getColor(R.color.white));
        LinearLayout add = (LinearLayout) dialog.findViewById(R.id.prv_background);
        add.setVisibility(View.GONE);
        cancal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                HashMap<String, String> map = dataList.get(pagerPosition);
                String file = map.get("filePath");
                // Paths of three characters or fewer are not deleted from disk, but the entry is
                // still removed from the list below.
                if (file != null && file.length() > 3) {
                    File file1 = new File(file);
                    deleteFile(file1);
                }
                // Size is read before removal so the last-page check uses the old count. Example:
                // size 3 with pagerPosition 2 removes index 2, steps back to 1, and the indicator
                // gets 2 and 2.
                final int size = dataList.size();
                // Removing the only image leaves nothing to show, so the activity closes.
                if (size == 1) {
                    dataList.remove(pagerPosition);
                    mAdapter.notifyDataSetChanged();
                    finish();
                } else {
                    dataList.remove(pagerPosition);
                    if (pagerPosition == size - 1) {
                        pagerPosition--;
                    }
                    // The adapter answers POSITION_NONE, so this rebuilds every page and those
                    // after the removed one shift down one index.
                    mAdapter.notifyDataSetChanged();
                    mPager.setCurrentItem(pagerPosition);
                   
                    CharSequence text = getString(R.string.viewpager_indicator, pagerPosition + 1, mPager.getAdapter().getCount());
                    indicator.setText(text);
                }
                dialog.dismiss();
            }
        });
    }
	
	@Override
    protected void onStop() {
	    super.onStop();
        int newTotal = dataList.size();
	    // Only a shrink is reported; nothing in this class adds images, so the count can only stay
	    // the same or fall.
	    if (totalSize > newTotal) {
	        if (iPictureChangeListener != null) {
	            iPictureChangeListener.onPictureChange();
	        }
	    }
    }

    /**
     * Does nothing when the path does not exist.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
            file.delete();
        }
    }
    
	public void shareSingleImage(String path, String type) {
		// SystemUtility turns the path into the Uri placed in EXTRA_STREAM; the MIME type decides
		// which apps the chooser offers.
		Uri imageUri = SystemUtility.changeUriFromFileStr(path);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.setType(type);
		startActivity(Intent.createChooser(shareIntent, ""));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(newConfig);
	}

	/**
	 * Landscape hides the bars and goes full-screen, setting isCheck true so the next tap shows
	 * them; portrait does the reverse. Any other orientation changes nothing.
	 */
	private void changeLayout(Configuration newConfig) {
		Log.e("tag", "changeLayout.......................");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			        WindowManager.LayoutParams.FLAG_FULLSCREEN);

			imge_title_rlt.setVisibility(View.GONE);
			shareanddel.setVisibility(View.GONE);
			isCheck = true;

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			imge_title_rlt.setVisibility(View.VISIBLE);
			shareanddel.setVisibility(View.VISIBLE);
			isCheck = false;
			getWindow().clearFlags(
			        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * Replaces any earlier listener; the same one serves every later instance until it is set
	 * again.
	 */
	public static void setOnPictureChangeListener(IPictureChangeListener listener) {
        iPictureChangeListener = listener;
    }

}
