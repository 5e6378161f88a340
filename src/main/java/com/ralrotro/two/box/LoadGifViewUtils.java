/*
 * Downloads a GIF from a URL into an app directory off the main thread, then shows it once in a
 * GifImageView. doInBackground names the file after the URL's last path segment and returns the
 * existing path when that file is already present. Otherwise it downloads to a ".tmp" file and
 * renames it when the copy ends. onPostExecute on the main thread decodes the path, makes the view
 * visible and calls the optional success listener. A failed decode deletes the file.
 */
package com.ralrotro.two.box;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dotools.thread.BaseAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadGifViewUtils extends BaseAsyncTask<Void, Void, String> {

    /*
    * 下载的url地址
    * */
    private String url;
    private GifImageView gifImageView;
    private Context mContext;
    /*
    * 下载保存到的sdcard目录路径
    * */
    private String targetPath;

    /**
     * Optional callback, fired only after the GIF is decoded and set on the view; it may stay
     * null.
     */
    private OnResultDownloadGifImgListener mOnResultDownloadGifImg;


    public LoadGifViewUtils(String url, GifImageView view, Context context) {
        this.url = url;
        this.gifImageView = view;
        this.mContext = context;

        // The target directory is resolved once, at construction, and reused for both the cache
        // check and the download.
        targetPath = GFFileUtils.initSDCardDir(context);
    }


    @Override
    protected String doInBackground(Void... params) {
        // 解析url ， 命名图片

        int start = this.url.lastIndexOf("/") + 1;
        String fileName = null;
        if (start != -1) {
            fileName = this.url.substring(start, url.length());
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + ".gif";
        }

        File f = new File(targetPath, fileName);
        // The download goes to "name.tmp", so a partly written file never matches the exists check
        // on a later run.
        return f.exists() ? f.getAbsolutePath() : downloadGifImage(fileName + ".tmp");

    }

    /**
     * 下载gif
     *
     * @param fileName
     */
    private String downloadGifImage(String fileName) {

        HttpURLConnection urlConnection = null;
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        String path = null;
        try {
            URL url = new URL(LoadGifViewUtils.this.url);
            urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setRequestMethod("GET");
            // Connect and read are each limited to 10 seconds; a timeout is caught below and
            // yields a null path.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.connect();
            int code = urlConnection.getResponseCode();
            // Any status other than 200 leaves path null, so onPostExecute does nothing.
            if (code == HttpURLConnection.HTTP_OK) {
                // 获取图片数据
                inputStream = urlConnection.getInputStream();

                // 创建 一个sdcard卡 的文件
                File file = new File(targetPath, fileName);
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }

                // Strips the ".tmp" suffix to get the final name that doInBackground checks for.
                File newFile = new File(targetPath, fileName.substring(0, fileName.length() - ".tmp".length()));
                file.renameTo(newFile);
                path = newFile.getAbsolutePath();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return path;
    }


    @Override
    protected void onPostExecute(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                GifDrawable gifDrawable = new GifDrawable(path);
                // The animation plays through once; seekTo(8) starts it 8 milliseconds in.
                gifDrawable.setLoopCount(1);
                gifDrawable.seekTo(8);
                //gifAnimationListener
                gifDrawable.addAnimationListener(
                        new AnimationListener() {
                            @Override
                            public void onAnimationCompleted(int loopNumber) {
                                // 动画结束
                            }
                        });
                gifImageView.setImageDrawable(gifDrawable);
                gifImageView.setVisibility(View.VISIBLE);
                if (mOnResultDownloadGifImg != null) mOnResultDownloadGifImg.onSuccessDownloadGifImgListener();
            } catch (IOException e) {
                e.printStackTrace();
                // a body that is no GIF is not kept, so the next run fetches it again
                new File(path).delete();
            }
        }
    }


    public interface OnResultDownloadGifImgListener {
        void onSuccessDownloadGifImgListener();
    }

    public void setOnResultDownloadGifImg(OnResultDownloadGifImgListener listener) {
        this.mOnResultDownloadGifImg = listener;
    }
}
