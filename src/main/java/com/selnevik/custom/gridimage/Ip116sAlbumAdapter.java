/*
 * A grid adapter that shows album tiles, each with a thumbnail loaded from a local file path and
 * day and time labels. It runs in two modes chosen by the static isShowCheck flag. In one mode a
 * tap hands the tapped position and the whole file list to the owning fragment's imageBrower. In
 * the other mode a tap toggles the tile's position in the static mSelectedImage list and shows a
 * check mark and a dark overlay. The file list, the selection and both flags are static, so every
 * adapter instance shares them and other classes can read them.
 */
package com.selnevik.custom.gridimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sAlbumPictureFragment;
import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class Ip116sAlbumAdapter extends BaseAdapter {

    private Context mContext;
    private int mWidth;
    private IP116sAlbumPictureFragment AlbumPictureFragment;
    private LayoutInflater mLayoutInflater;
    /**
     * Each constructor call replaces this shared list with the one it is given, and the click
     * handlers pass this same list on to the fragment.
     */
    public static ArrayList<HashMap<String, String>> filesArray = new ArrayList<HashMap<String, String>>();
    /**
     * Entries are tile positions stored as decimal strings, such as "3", not file paths. Because
     * they are Strings, List.remove(Object) removes them by value rather than by index.
     */
    public static List<String> mSelectedImage = new LinkedList<String>();
    /**
     * When true, a tap toggles selection instead of opening the viewer.
     */
    public static boolean isShowCheck ;
    /**
     * When true, every tile shows its view2 overlay. selectAll and delectAll set it, and only
     * hideCheckbox clears it.
     */
    public static boolean isSelect ;
    private final static Log LOG = Log.getLog();
    /**
     * This stays 0 until setScreenWidth is called, and getView derives the tile height from it, so
     * it must be set before any tiles are built or they get height 0.
     */
    private int screenWidth;


    public Ip116sAlbumAdapter(IP116sAlbumPictureFragment AlbumPictureFragment, ArrayList<HashMap<String, String>> filesArray, Context mContext, int mWidth) {
        this.AlbumPictureFragment = AlbumPictureFragment;
        Ip116sAlbumAdapter.filesArray = filesArray;
        this.mContext = mContext;
        this.mWidth = mWidth;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }



    /**
     * Thumbnails are kept in the memory cache and decoded as ARGB_8888 with an integer subsample
     * factor, which limits bitmap memory for large photos.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
        return filesArray == null ? 0 : filesArray.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        // No bounds check here; position must be below getCount().
        return filesArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final MyGridViewHolder viewHolder;
        // A new row view is inflated only when there is none to recycle, and its children are
        // looked up once and cached in the tag.
        if (view == null) {
            viewHolder = new MyGridViewHolder();
            view = mLayoutInflater.inflate(R.layout.ip116s_item_picture_videos, parent, false);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.album_image);
            viewHolder.day = (TextView) view.findViewById(R.id.day);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.view2 = view.findViewById(R.id.view_2);
            viewHolder.albumpicItem = (RelativeLayout) view.findViewById(R.id.albumpic_item);
            viewHolder.mSelect = (ImageButton) view.findViewById(R.id.id_item_select);
            viewHolder.params = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            viewHolder.rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);

            view.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) view.getTag();
        }
        // Item height scales with the screen width (700:2560 ratio)
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.rl_back.getLayoutParams();
        // Multiplying before dividing keeps precision. For example, a width of 1080 gives 756000 /
        // 2560 = 295, with the fraction truncated by integer division.
        layoutParams.height = screenWidth*700/2560;
        LOG.e("width ===== "+layoutParams.width + "....height ===== "+layoutParams.height);
        viewHolder.rl_back.setLayoutParams(layoutParams);

        // Recycled views keep the previous tile's state, so the check mark is reset here and set
        // again from the selection list at the end.
        viewHolder.mSelect.setVisibility(View.GONE);

        HashMap<String,String> item = getItem(position);
        final String filePath = item.get("filePath");
        viewHolder.view2.setAlpha((float) 0.7);

        String day = item.get("day");
        String time = item.get("time");
        viewHolder.day.setText(day);
        viewHolder.time.setText(time);

        if (isSelect){
            viewHolder.view2.setVisibility(View.VISIBLE);
        }else{
            viewHolder.view2.setVisibility(View.GONE);
        }

        if (filePath != null) {
            ImageLoader.getInstance().displayImage("file://"+filePath, viewHolder.imageView, options);
        }
        viewHolder.imageView.setColorFilter(null);

        // Same toggle-or-open logic as the whole-tile listener below. Position is captured as
        // final, so the handler acts on the position this view was last bound to.
        viewHolder.mSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowCheck){
                    if (mSelectedImage.contains(String.valueOf(position))) {
                        mSelectedImage.remove(String.valueOf(position));
                        viewHolder.mSelect.setVisibility(View.GONE);
                        viewHolder.imageView.setColorFilter(null);
                    } else {
                        mSelectedImage.add(String.valueOf(position));
                        viewHolder.mSelect.setVisibility(View.VISIBLE);
                        viewHolder.imageView.setColorFilter(Color.parseColor("#77000000"));
                    }

                } else {
                        // Guards against the shared list having been replaced by a shorter one
                        // after this listener was bound.
                        if (position < filesArray.size()) {
                            if(AlbumPictureFragment != null){
                                AlbumPictureFragment.imageBrower(position, filesArray);
                            }
                        }

                }

            }

        });

        // A tap anywhere on the tile either toggles its selection or opens the image viewer at
        // this position.
        viewHolder.albumpicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isShowCheck){
                    if (mSelectedImage.contains(String.valueOf(position))) {
                        mSelectedImage.remove(String.valueOf(position));
                        viewHolder.mSelect.setVisibility(View.GONE);
                        viewHolder.imageView.setColorFilter(null);
                    } else {
                        mSelectedImage.add(String.valueOf(position));
                        viewHolder.mSelect.setVisibility(View.VISIBLE);
                        viewHolder.imageView.setColorFilter(Color.parseColor("#77000000"));
                    }

                } else {
                    if (position < filesArray.size()) {
                        if (AlbumPictureFragment != null) {
                            AlbumPictureFragment.imageBrower(position, filesArray);
                        }
                    }
                }

            }
        });

        // This restores the check mark and overlay from the shared selection, so a recycled view
        // reflects its new position rather than its old one.
        if(Ip116sAlbumAdapter.mSelectedImage.contains(String.valueOf(position))){
            viewHolder.mSelect.setVisibility(View.VISIBLE);
            viewHolder.imageView.setColorFilter(Color.parseColor("#77000000"));
        }else {
            viewHolder.mSelect.setVisibility(View.GONE);
            viewHolder.imageView.setColorFilter(null);
        }

        return view;

    }

    /**
     * This only turns on selection mode; it selects nothing and leaves isSelect unchanged.
     */
    public void showCheckbox(){
        isShowCheck = true ;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Turning on both flags puts the grid into selection mode with overlays, even if
        // showCheckbox was never called.
        isSelect = true;
        isShowCheck = true;
        for (int i = 0; i < filesArray.size(); i++) {
            // Indices already present are skipped, so calling this again adds no duplicates and
            // the contains/remove toggle can clear each tile with a single tap.
            if (!mSelectedImage.contains(""+i)) {
                mSelectedImage.add(""+i);
            }
        }
    }

    /**
     * 取消全选
     */
    public void delectAll(){
        // Only the selection is emptied. isShowCheck is left as it was and isSelect is set to
        // true, so the overlays stay visible.
        isSelect = true;
        mSelectedImage.clear();

    }

    /**
     * Leaves selection mode entirely: both flags go false and the shared selection is cleared for
     * every adapter.
     */
    public void hideCheckbox(){
        isSelect = false;
        isShowCheck = false ;
        mSelectedImage.clear();
    }


    /**
     * This holds the per-row child views so recycled rows skip repeated findViewById lookups.
     */
    public static class MyGridViewHolder {
        ImageView imageView;
        TextView day;
        TextView time;
        View view2;
        RelativeLayout albumpicItem;
        RelativeLayout.LayoutParams params;
        ImageButton mSelect;
        RelativeLayout rl_back;

    }

    /**
     * Call this before the grid builds its tiles, because getView reads the width on every bind.
     */
    public void setScreenWidth(int screenWidth){
        this.screenWidth = screenWidth;
    }
}
