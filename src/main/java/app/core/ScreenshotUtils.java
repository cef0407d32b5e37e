/*
 * Captures an activity's decor view from its drawing cache with the status bar cropped off, saves
 * it as a JPEG, and loads or deletes image files. saveScreenshot calls captureScreen, writes the
 * image at quality 100, recycles the bitmap and returns the path. It returns null when capture,
 * opening the file or flushing fails.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 截屏工具类。
 */
public class ScreenshotUtils {
    /**
     * 截屏
     *
     * @param activity 要截屏的窗口。
     * @return Bitmap
     */
    public static Bitmap captureScreen(Activity activity) {
        View cv = activity.getWindow().getDecorView();
        cv.buildDrawingCache();

        Rect rect = new Rect();
        cv.getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is taken as the status bar height, and the crop starts at
        // this row.
        int statusBarHeight = rect.top;

        // 获取屏幕长和高
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        // 去掉状态栏
        int screenHeight = display.getHeight() - statusBarHeight;

        cv.setDrawingCacheEnabled(true);

        // 获取到缓冲区中的图像
        Bitmap bmp = cv.getDrawingCache();

        if (bmp != null) {
            // Width is capped at the screen width. A cache no taller than the full display loses
            // the status bar rows; a taller one is clipped to the display height minus the status
            // bar. For example, display 1920, status bar 72 and cache 1920 give 1848 rows starting
            // at row 72.
            int bmpWidth = bmp.getWidth() <= screenWidth ?
                    bmp.getWidth() : screenWidth;
            int bmpHeight = bmp.getHeight() <= (screenHeight + statusBarHeight) ?
                    (bmp.getHeight() - statusBarHeight) : screenHeight;

            // 去掉状态栏
            Bitmap bp = Bitmap.createBitmap(cv.getDrawingCache(), 0, statusBarHeight,
                    bmpWidth, bmpHeight);

            // 释放资源
            cv.destroyDrawingCache();
            return bp;
        } else {
            // No drawing cache was produced, and saveScreenshot then returns null as well.
            return null;
        }
    }

    /**
     * 保存截屏。
     *
     * @param activity 需要截屏的窗口。
     * @param file     文件路径。
     */
    public static String saveScreenshot(Activity activity, String file) {
        Bitmap screen = captureScreen(activity);
        if (screen == null) {
            return null;
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // Quality 100 is the highest JPEG setting.
        screen.compress(format, 100, stream);

        // On an IOException the stream is closed again and null is returned; the bitmap is
        // recycled only when flush and close succeed.
        try {
            stream.flush();
            stream.close();
            screen.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            return null;
        }

        return file;
    }

    public static Bitmap loadBitmap(String filePath) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            // decodeStream gives null for undecodable data, and a missing file also leads to null.
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // A missing file is skipped, and the result of delete is not checked.
        if (file.exists()) {
            file.delete();
        }
    }
}
