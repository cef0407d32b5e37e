/*
 * Produces screenshots in stages. A broadcast-based request keeps its callback in one static slot
 * until deliverBitmap hands over a bitmap. Drawing helpers render a view from its drawing cache
 * and paint in current frames from EleVideoView children. A saver writes the result as a
 * timestamped PNG. extractVideoFrame separately decodes a single frame from a video file on disk.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.player.ui.ele.EleVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ScreenshotUtils2 {
    /** 请求截屏的广播 */
    public static final String ACTION_CAPTURE = "hujiangclass.action.capture";

    public interface CaptureCallback {
        void onCapture(Bitmap bmp);
    }
    /**
     * Single slot: a second requestCapture made before delivery replaces the first callback, which
     * is then never called.
     */
    static CaptureCallback pendingCallback = null;

    /**
     * 通过广播请求截图，并在 callback 中传出截图
     * @param callback 传递截图的回调
     */
    public static void requestCapture(Context ctx, CaptureCallback callback) {
        pendingCallback = callback;
        ctx.sendBroadcast(new Intent(ACTION_CAPTURE));
    }

    /**
     * 把截图传递至回调函数，没有回调时回收截图
     */
    public static void deliverBitmap(Bitmap bmp) {
        // A null bitmap is still passed to a waiting callback. The slot is cleared once the
        // callback returns, so later deliveries go to recycling.
        if (pendingCallback != null) {
            pendingCallback.onCapture(bmp);
            pendingCallback = null;
        } else if (bmp != null) {
            bmp.recycle();
        }
    }

    /**
     * 截取视频某帧图片
     * @param videoPath 视频所在路径
     * @param startPos 视频数据在文件中的偏移，大于 0 时从该位置读取
     * @param currentPostion 需要截取图片的位置（毫秒）
     * @param width 未使用
     * @param height 未使用
     * @return 截取的帧图片，失败返回 null
     */
    public static Bitmap extractVideoFrame(String videoPath, long startPos, long currentPostion, int width, int height) {
        Bitmap bmp = null;
        MediaMetadataRetriever rt = new MediaMetadataRetriever();
        File file = new File(videoPath);
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            // With an offset, the descriptor is read from startPos onward; otherwise the whole
            // file is the data source.
            if (startPos > 0) {
                rt.setDataSource(is.getFD(), startPos, file.length());
            } else {
                rt.setDataSource(is.getFD());
            }
            // Converts milliseconds to microseconds, so 2500 ms becomes 2,500,000 µs.
            // OPTION_CLOSEST_SYNC returns the nearest sync frame, which can lie away from the
            // exact requested time.
            currentPostion *= 1000;
            Log.e("", "currentPostion:" + currentPostion);
            // 获取指定时间（微秒）的帧图片
            bmp = rt.getFrameAtTime(currentPostion, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException e) {
            // Decoding and file errors leave bmp null, which is the failure result.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream and the retriever are both released on every path, including exceptions
            // not caught above.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                rt.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("", "bmp:" + bmp);
        return bmp;
    }

    /**
     * 通过控件的绘图缓存制作 Bitmap
     * @param v 要截取的控件
     * @param w 宽度，不大于 0 时返回 null
     * @param h 高度，不大于 0 时返回 null
     * @return 控件的截图
     */
    public static Bitmap captureView(View v, int w, int h) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        // This blank w×h bitmap is returned only if an exception occurs before the drawing cache
        // is read. Otherwise it is replaced, and the result takes the size of the view's cache. If
        // the cache is null, createBitmap throws and null is returned.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try {
            v.invalidate();
            // Turning the cache off and on again discards any stale cache, so buildDrawingCache
            // renders the view afresh after the invalidate.
            v.setDrawingCacheEnabled(false);
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            b = v.getDrawingCache();
            // The result is made from the cache before destroyDrawingCache below releases it.
            b = Bitmap.createBitmap(b);

            v.destroyDrawingCache();
            v.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 将 ViewGroup 中视频控件的当前帧绘制到截屏图上
     *
     * @param vg 包含视频控件的容器
     * @param bmp 截屏图，为 null 时返回 null
     * @return 绘制后的截屏图
     */
    public static Bitmap overlayVideoViews(ViewGroup vg, Bitmap bmp) {
        // The bitmap is drawn on in place, and the same object is returned.
        if (bmp == null)
            return null;

        Paint paint = new Paint();
        Canvas cav = new Canvas(bmp);
        // DST_OVER：新绘制的内容位于现有图像之下
        PorterDuffXfermode xf = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
        // Because of DST_OVER, a video frame shows only where the screenshot pixels are
        // transparent or translucent; opaque content stays on top of it.
        paint.setXfermode(xf);

        // 如果子视图是EleVideoView，则抓取最新图片，并绘制到截屏图上
        int cn = vg.getChildCount();
        // Only direct children of vg are checked. Their left and top are relative to vg, so frames
        // land in the right place only when bmp's origin matches vg's top-left corner.
        for (int i = 0; i < cn; i++) {
            View c = vg.getChildAt(i);
            if (c instanceof EleVideoView) {
                Bitmap cmp = ((EleVideoView) c).captureFrame();
                if (cmp != null) {
                    cav.drawBitmap(cmp, c.getLeft(), c.getTop(), paint);
                }
            }
        }
        return bmp;
    }

    /**
     * 把 bitmap 以 PNG 格式保存到指定目录
     *
     * @param b 要保存的图片
     * @param path 保存路径
     * @return 保存的文件路径，失败返回 null
     */
    public static String saveBitmap(Bitmap b, String path) {
        String rt = null;
        File folder = new File(path);
        if (!folder.exists()) {
            // mkdir creates only the last path component. When a parent is missing, the folder is
            // not created and the method returns null.
            folder.mkdir();
        }
        if (null != b && folder.isDirectory()) {
            long dataTake = System.currentTimeMillis();
            // The name is month, day, hour, minute and second. A second save within the same
            // second finds the file already there and returns null.
            String jpegName = path + "/" + TimeFormatter4.format(new Date(dataTake), "MMddHHmmss") + ".png";

            File file = new File(jpegName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    if (null != fos) {
                        try {
                            // PNG is lossless, so the quality value 90 has no effect on the
                            // output.
                            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        // The path is returned only after the stream has closed without an
                        // IOException.
                        rt = jpegName;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("", "rt:" + rt);
        return rt;
    }

}
