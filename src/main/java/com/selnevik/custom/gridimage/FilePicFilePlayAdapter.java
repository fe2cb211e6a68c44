/*
 * Supplies one zoomable photo page per entry of a shared list of maps, loading each image from the
 * local path stored under the "filePath" key and reporting taps through a callback. The list is
 * held by reference, so removals made by its owner change getCount; the owner then calls
 * notifyDataSetChanged, and getItemPosition makes every page rebuild with fresh positions.
 */
package com.selnevik.custom.gridimage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.HashMap;

public class FilePicFilePlayAdapter extends PagerAdapter {

    ArrayList<HashMap<String, String>> mFileList;
    private Context mContext;
    private ClickCallback mCallback;

    public void setClickCallback(ClickCallback callback) {
        mCallback = callback;
    }
    
    public FilePicFilePlayAdapter(Context context, ArrayList<HashMap<String, String>> fileNames) {
        this.mContext = context;
        this.mFileList = fileNames;
    }

    @Override
    public int getCount() {
        return mFileList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
    	String filePath = mFileList.get(position).get("filePath");
        PhotoView photoView = new PhotoView(mContext);
        ImageLoader.getInstance().displayImage("file://" + filePath, photoView);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                // position is captured when the page is built; pages are rebuilt after each data
                // change, so it stays in step with the list.
                mCallback.onClick(position);
            }

        });
        // Now just add PhotoView to ViewPager and return it
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public static interface ClickCallback {
        void onClick(int position);
    }
}
