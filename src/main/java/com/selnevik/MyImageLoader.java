/*
 * Shows video thumbnails in ImageViews by decoding them on a single background thread.
 * DisplayImage records the newest URL for each view in a weak, synchronized map, queues the
 * request on a shared stack and shows a placeholder. PhotosLoader pops requests newest-first and
 * builds each bitmap through getBitmap, which tries the DownloadImageData cache and otherwise
 * grabs a video frame. It hands the result to the UI thread only if the view still maps to the
 * same URL, so a recycled view never gets a stale picture.
 */
package com.selnevik;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.selnevik.custom.view.DownloadImageData;
import com.selnevik.p70.R;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

/**
 * 图片加载实现类
 *
 */
public class MyImageLoader {

    /**
     * Weak keys let ImageViews be collected while still listed; each value is the URL the view
     * last asked for and is compared against finished loads.
     */
    private Map<ImageView, String> map = Collections.synchronizedMap(new WeakHashMap<ImageView, String>()); // 线程安全的hashMap
    private String imageUrl;
    private String imageName;
    private PhotosLoader photoLoaderThread;
    private DownloadImageData downloadImageData;
    private Context context;

    /**
     * The loader thread is created here but only started on the first loadphoto call.
     */
    public MyImageLoader(Context context) {
        this.context = context;
        photoLoaderThread = new PhotosLoader();
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY);
        downloadImageData = new DownloadImageData (context);
    }

    // 对外界开放的加载图片的方法
    public void DisplayImage(ImageView imageView, String imageName, String url) {
        // Mapping the view to its URL before queuing lets the loader drop any result for a URL the
        // view has since been given.
        imageUrl = url;
        map.put(imageView, imageUrl);
        loadphoto(imageUrl,imageName, imageView);
            imageView.setImageResource(R.drawable.pt180_ic_notificon_pic);
    }

    //添加图片
    public void loadphoto(String url,String imageName, ImageView imageView) {
        // Drops earlier pending requests for the same view so only the newest one is decoded; Clean
        // takes the stack lock itself, as the loader thread may be popping.
        photosQueue.Clean(imageView);
        // The stack is LIFO, so the most recently requested image is decoded first.
        PhotoInfo photoInfo = new PhotoInfo(url,imageName,imageView);
        synchronized (photosQueue.stack) {
            photosQueue.stack.push(photoInfo);
            photosQueue.stack.notifyAll();
        }
        // start thread if it's not started yet
        if (photoLoaderThread.getState() == Thread.State.NEW) {
            // A Thread can be started only once, so the state check keeps later calls from
            // starting it again.
            photoLoaderThread.start();
        }
    }


    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the bytes produced.
     */
    public byte[] Bitmap2Bytes(Bitmap bm){

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

        return baos.toByteArray();

    }

    // 先读缓存，没有则从url截取视频帧并缓存
    public Bitmap getBitmap(String imageName ,String url) {
        try {
            byte[] bitmap;
            // The cache is keyed by imageName, not by URL.
            bitmap = downloadImageData.readImage(imageName);
            if(bitmap==null) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                Bitmap bitmapA;
                try {
                    mmr.setDataSource(url);
                    // Without a time argument, the retriever chooses which frame to return.
                    bitmapA =  mmr.getFrameAtTime();
                } finally {
                    // Releasing in finally frees the native retriever even when setDataSource
                    // throws.
                    mmr.release();
                }
                // If no frame is read, bitmap stays null, and the decode below throws into the
                // catch, so the method returns null.
                if(bitmapA!=null) {
                    bitmap = Bitmap2Bytes(bitmapA);
                }
                downloadImageData.saveImage(imageName,bitmap);
            }
            // 首先对图片的大小进行压缩
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the width and height into options and does not allocate
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length, options);
            int width = 100;
            int height = 100;
            int be;
            // Divides the longer side by 100. For a 1280x720 frame this gives 1280/100 = 12.8,
            // truncated to 12; for an 80x60 image it gives 0.
            be = (int) (options.outHeight > options.outWidth ? options.outHeight
                    / (float)width : options.outWidth
                    / (float)height);

            // A zero factor becomes 1, so images with a longer side under 200 are decoded at full
            // size.
            options.inSampleSize = be > 0 ? be : 1;
            options.inJustDecodeBounds = false;
            Bitmap bitmapRet = BitmapFactory.decodeByteArray(bitmap, 0,
                    bitmap.length, options);
            return bitmapRet;
        } catch (Exception e) {
            return null;
        }
    }


    // 显示bitmap的线程
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        ImageView imageView;

        public BitmapDisplayer(Bitmap b, ImageView i) {
            bitmap = b;
            imageView = i;
        }

        /**
         * A null bitmap leaves the placeholder set by DisplayImage in place.
         */
        public void run() {

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    //用来加载bitmap的类
    class PhotosLoader extends Thread {
        public void run() {
            try {
                while (true) {
                    //thread waits until there are any images to load in the queue
                    synchronized (photosQueue.stack) {
                        // Waiting on the stack's monitor releases it, so loadphoto can push and
                        // notifyAll to wake this thread.
                        if (photosQueue.stack.size() == 0)
                            photosQueue.stack.wait();
                    }
                    if (photosQueue.stack.size() != 0) {
                        PhotoInfo photoToLoad;

                        synchronized (photosQueue.stack) {
                            // The size is checked again under the lock because the unlocked check
                            // above can be stale.
                            if (photosQueue.stack.size() == 0)
                                continue;
                            photoToLoad = photosQueue.stack.pop();
                        }
                        Bitmap bmp = getBitmap(photoToLoad.imageName,photoToLoad.url);
                        String tag = map.get(photoToLoad.imageView);
                        // The result is posted only if the view still wants this URL; otherwise
                        // the decoded bitmap is discarded.
                        if (tag != null && tag.equals(photoToLoad.url)) {
                            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView);
                            //Activity类的方法：将bd添加到主线程中。
                            Activity a = (Activity) photoToLoad.imageView.getContext();
                            a.runOnUiThread(bd);
                        }
                    }

                    // The loop exits if the thread is interrupted between requests; an interrupt
                    // during wait ends it through the catch below.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    private class PhotoInfo {
        public String url;
        public ImageView imageView;
        public String imageName;

        public PhotoInfo(String u, String slef, ImageView i) {
            url = u;
            imageView = i;
            imageName =slef;
        }
    }

    public PhotosQueue photosQueue = new PhotosQueue();

    public class PhotosQueue {
        private Stack<PhotoInfo> stack = new Stack<PhotoInfo>();

        //removes all instances of this ImageView
        public void Clean(ImageView view) {
            synchronized (stack) {
                for (int i = 0; i < stack.size(); i++) {
                    if (stack.get(i).imageView == view)
                        stack.remove(i);
                }
            }
        }

        /**
         * Unlike Clean, this method does not lock the stack.
         */
        public void CleanFileName(String fileName) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).imageName == fileName)
                    stack.remove(i);
            }
        }
    }

}
