/*
 * Pairs an Android ImageView with a file path string, both set at construction and read through
 * getters.
 */
package com.selnevik.event;

import android.widget.ImageView;

public class UpdateImageViewEvent {

    private ImageView mImageView;
    private String mFilePath;

    public UpdateImageViewEvent(ImageView i , String s) {
        mImageView = i;
        mFilePath = s;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public String getFilePath() {
        return mFilePath;
    }

}
