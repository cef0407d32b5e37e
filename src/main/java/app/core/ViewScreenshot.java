/*
 * Renders a view tree into an ARGB_8888 bitmap, then paints the pixels of TextureView and
 * GLSurfaceView descendants over it at their screen positions, read through TextureView.getBitmap
 * and through glReadPixels on the GL thread. captureAsync and saveScreenshot hide the given views
 * on the calling thread and capture in a SimpleOCSTask. Both success and error callbacks then
 * restore the visibilities saved by hideViews, which restoreVisibility reads back index by index.
 * saveScreenshot also writes the result as a JPEG at quality 50.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * 视图截图工具。包含截图、保存图片等功能<br>
 * 将所有的控件截图并合并，主要处理了TextureView和GLSurfaceView的截图问题
 */
public class ViewScreenshot {

    /**
     * Private constructor.
     */
    private ViewScreenshot() {
    }


    /***
     * 截取view及其所有子view,主要处理了TextureView和GLSurfaceView的截图问题
     *
     * @param view
     * @return Bitmap
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            throw new IllegalArgumentException(
                    "Parameter rootView cannot be null.");
        }

        Bitmap bmp = null;
        try {
            // createBitmap rejects a zero width or height, e.g. a view not yet laid out, and null
            // is returned instead.
            bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            return null;
        }

        drawViewInto(view, bmp);
        return bmp;
    }

    /**
     * 异步截屏
     */
    public static void captureAsync(final View view,
                                    final View[] hideViews, final BitmapCallback callback) {
        // Views are hidden before the task starts, so the background capture runs with them
        // invisible, and View.draw skips invisible views.
        final int[] visibility = hideViews(hideViews);

        new SimpleOCSTask() {

            @Override
            public Object doInBackground() {
                return captureView(view);
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                restoreVisibility(hideViews, visibility);
                if (callback != null) {
                    // A null result means captureView could not create a bitmap.
                    callback.onBitmap(result == null ? null : (Bitmap) result);
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                super.onError(errorCode, error);
                restoreVisibility(hideViews, visibility);
                if (callback != null) {
                    callback.onBitmap(null);
                }
            }
        }.execute();
    }

    /**
     * view截图，并保存截图到指定路径
     *
     * @param view 需要截图控件
     * @param path 保存截图路径
     */
    public static void saveScreenshot(final View view, final View[] hideViews, final String path) {

        // Same hide-then-restore sequence as captureAsync, but the bitmap goes to a file and no
        // callback is given.
        final int[] visibility = hideViews(hideViews);

        new SimpleOCSTask() {

            @Override
            public Object doInBackground() {
                Bitmap bmp = captureView(view);
                if (bmp == null) {
                    return null;
                }

                File file = new File(path);
                FileOutputStream out = null;
                try {
                    // createNewFile does nothing if the file exists, and FileOutputStream then
                    // truncates it. JPEG keeps no alpha.
                    file.createNewFile();
                    out = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.flush();
                } catch (IOException oe) {
                    oe.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException oe) {
                        oe.printStackTrace();
                    }
                }
                // Always null, whether or not the write succeeded, so onSuccess cannot tell the
                // outcome.
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                restoreVisibility(hideViews, visibility);
            }

            @Override
            public void onError(int errorCode, String error) {
                super.onError(errorCode, error);
                restoreVisibility(hideViews, visibility);
            }
        }.execute();

    }

    private static int[] hideViews(View[] hideViews) {
        // With a null array an empty result is returned, and restoreVisibility checks views for
        // null before it indexes the result.
        int[] result = new int[]{};

        if (hideViews != null) {
            // 截图前，先隐藏指定的视图
            result = new int[hideViews.length];
            for (int i = 0; i < hideViews.length; i++) {
                if (hideViews[i] != null) {
                    result[i] = hideViews[i].getVisibility();
                    hideViews[i].postInvalidate();
                    hideViews[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        return result;
    }

    /**
     * visibility must be the array that hideViews returned for this same views array, so the
     * indices line up.
     */
    private static void restoreVisibility(View[] views, int[] visibility) {
        if (views != null) {
            // 截图后，还原视图
            for (int i = 0; i < views.length; i++) {
                if (views[i] != null) {
                    views[i].setVisibility(visibility[i]);
                }
            }
        }
    }

    private static void drawViewInto(View view, Bitmap bmp) {
        Canvas c = new Canvas(bmp);
        int saveCount = c.save();
        // Offsets the view's own scroll so its visible area lands at the bitmap origin.
        // restoreToCount then undoes this before the screen-based shift below.
        c.translate(-view.getScrollX(), -view.getScrollY());
        view.postInvalidate();
        view.draw(c);
        c.restoreToCount(saveCount);
        // Surface views are placed by their screen location, so the canvas is shifted by the
        // captured view's own screen location.
        int[] origin = new int[2];
        view.getLocationOnScreen(origin);
        // After this shift, a surface at screen (x, y) lands at (x − originX, y − originY).
        // Example: root at (0, 100) and a TextureView at (0, 300) draw at (0, 200).
        c.translate(-origin[0], -origin[1]);
        drawChildren(view, c);
    }

    /**
     * Depth-first walk: each child's descendants are handled before the child's own surface is
     * painted, so surfaces are painted in tree order.
     */
    private static ArrayList<View> drawChildren(View view, Canvas canvas) {
        ArrayList<View> allChildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup parent = ((ViewGroup) view);
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                ArrayList<View> childSurfaceViews = new ArrayList<>();
                childSurfaceViews.add(view);
                childSurfaceViews.addAll(drawChildren(child, canvas));

                // TextureView needs API 14.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && child instanceof TextureView) {
                    drawTextureView((TextureView) child, canvas);
                }
                if (child instanceof GLSurfaceView) {
                    drawGLSurface((GLSurfaceView) child, canvas);
                }

                allChildren.addAll(childSurfaceViews);
            }
        } else {
            allChildren.add(view);
        }

        return allChildren;
    }

    private static void drawGLSurface(GLSurfaceView surfaceView, Canvas canvas) {
        // A view without a window token is not attached, and nothing is painted.
        if (surfaceView.getWindowToken() != null) {
            // Taking screenshot of OpenGL ES view
            int[] location = new int[2];
            surfaceView.getLocationOnScreen(location);
            final int w = surfaceView.getWidth();
            final int h = surfaceView.getHeight();
            final int[] bitmapBuffer = new int[w * h];
            final int[] bitmapSource = new int[w * h];
            final IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
            intBuffer.position(0);
            // The read runs on the GL thread through queueEvent, and the latch blocks this thread
            // until the pixels are in bitmapBuffer.
            final CountDownLatch latch = new CountDownLatch(1);
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    EGL10 egl = (EGL10) EGLContext.getEGL();
                    egl.eglWaitGL();
                    GL10 gl10 = (GL10) egl.eglGetCurrentContext().getGL();
                    gl10.glFinish();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // glReadPixels fills rows from the bottom of the surface upward, writing RGBA
                    // bytes.
                    gl10.glReadPixels(0, 0, w, h, GL10.GL_RGBA,
                            GL10.GL_UNSIGNED_BYTE, intBuffer);
                    latch.countDown();
                }
            });

            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            int offset1;
            int offset2;
            int texturePixel;
            int blue;
            int red;

            // 交换红蓝通道并上下翻转
            for (int i = 0; i < h; i++) {
                for (int k = 0; k < w; k++) {
                    offset1 = i * w + k;
                    offset2 = (h - i - 1) * w + k;
                    texturePixel = bitmapBuffer[offset1];
                    blue = (texturePixel >> 16) & 0xff;
                    red = (texturePixel << 16) & 0x00ff0000;
                    bitmapSource[offset2] = (texturePixel & 0xff00ff00) | red | blue;
                }
            }

            Bitmap texture_bitmap = Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            // DST_ATOP keeps the view pixels already drawn on top, and lets the surface show where
            // those pixels are transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            canvas.drawBitmap(texture_bitmap, location[0], location[1], paint);
            // The temporary bitmap is freed right after drawing; the canvas keeps its own copy of
            // the pixels.
            texture_bitmap.recycle();

        }
    }

    private static void drawTextureView(TextureView textureView, Canvas canvas) {
        int[] location = new int[2];
        textureView.getLocationOnScreen(location);
        // getBitmap gives null while the surface is unavailable, and nothing is painted then.
        Bitmap singleSurfaceViewBitmap = textureView.getBitmap();
        if (singleSurfaceViewBitmap != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            canvas.drawBitmap(singleSurfaceViewBitmap, location[0], location[1], paint);
            singleSurfaceViewBitmap.recycle();
        }
    }
}
