/*
 * Static helpers for the player. They pass cached courseware files to HJFile for fill-back or
 * dig-out, build layout params, look for an H.264 decoder, hide the soft keyboard, check
 * orientation and pick an XML version code. They also fit content to a 1334×750 design box: the
 * padding and scaling methods all go through getScaleFactor, which compares that box with
 * DisplayScaler's scaled design size.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.trunk.HJFile;

import java.io.File;

public final class PlayerUtils {

    private static final String TAG = "OCSPlayerUtils";

    public static void fillBackData(Context context, String coursewareId,
                                    String coursewareVersion, String key, String fileLocalPath,
                                    String tag, boolean deleteSource) {
        // Every failure is logged and swallowed, including the exception new File throws for a
        // null path, so the caller gets no signal.
        try {
            // 版本为空或没有本地文件，则不回填
            if (TextUtils.isEmpty(coursewareVersion)) {
                return;
            }
            File cacheFile = new File(fileLocalPath);
            if (!cacheFile.exists()) {
                return;
            }
            // 回填文件数据
            HJFile.getInstance().fillBack(context, coursewareId, coursewareVersion, key,
                    fileLocalPath, tag, deleteSource);
        } catch (Exception e) {
            Logger.E(TAG, "fillbackData" + e.toString());
        }
    }

    public static void digOutData(Context context, String coursewareId,
                                  String coursewareVersion, String key, String fileLocalPath,
                                  boolean deleteSource) {
        // Same guards and error handling as fillBackData, but the data goes the other way through
        // HJFile.digOut.
        try {
            // 版本为空或没有本地文件，则不取出
            if (TextUtils.isEmpty(coursewareVersion)) {
                return;
            }
            File cacheFile = new File(fileLocalPath);
            if (!cacheFile.exists()) {
                return;
            }
            // 取出文件数据
            HJFile.getInstance().digOut(context, coursewareId, coursewareVersion, key,
                    fileLocalPath, deleteSource);

        } catch (Exception e) {
            Logger.E(TAG, "digoutData" + e.toString());
        }
    }

    /**
     * 生成RelativeLayout.LayoutParams
     */
    public static RelativeLayout.LayoutParams createLayoutParams(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(width, height);
        l.leftMargin = left;
        l.topMargin = top;
        return l;
    }

    public static boolean isH264HardwareDecoderSupported() {
        int androidVersion = Build.VERSION.SDK_INT;
        // MediaCodecList's static codec listing needs API 16; older devices always report false.
        if (androidVersion >= 16) { // JELLY_BEAN
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                try {
                    // Only decoders count; an encoder for the same type is skipped.
                    if (codecInfo.isEncoder()) {
                        continue;
                    }
                    // getCapabilitiesForType throws IllegalArgumentException when the codec does
                    // not handle the type, which is caught below, so the first decoder that
                    // accepts "video/avc" returns true.
                    MediaCodecInfo.CodecCapabilities capabilities = codecInfo
                            .getCapabilitiesForType("video/avc");
                    if (capabilities != null) {
                        Logger.D(TAG, "android h264 hardware decoder supported !!!");
                        return true;
                    }
                } catch (IllegalArgumentException e) {
                    continue;
                }
            }
        }
        Logger.W(TAG, "android h264 hardware decoder—>NOT supported");
        return false;
    }

    public static boolean hideSoftInput(View view) {
        IBinder token = view.getApplicationWindowToken();
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was forced open showing; the return value says
        // whether it was hidden.
        return inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 判断当前是否为横屏
     */
    public static boolean isLandscape() {
        return OCSPlayerManager.getInstance().getContext().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 根据xml版本返回versionCode
     */
    public static long getXmlVersionCode(boolean is44h264) {
        // is44h264 picks one of two base codes. A lesson whose XML version is FIFTH overrides both
        // with 0, and any failure while reading the lesson info keeps the base code.
        long version = is44h264 ? 2012L : 2112001L;

        try {
            if (PlayerBusiness.getInstance().getLessonInfo().getLessonXmlVersion() == XmlVersion.FIFTH) {
                version = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取当前水平边距
     */
    public static float getHorizontalPadding() {
        float zoomfactor = getScaleFactor();
        // Centres the scaled design box. Example: scaled width 1500 and height 750 give factor
        // min(1.12, 1.0) = 1.0, so the horizontal padding is (1500 − 1334) / 2 = 83 and the
        // vertical padding is 0.
        return (DisplayScaler.getInstance().getScaledDesignWidth() - zoomfactor * 1334.0f) / 2;
    }

    /**
     * 获取当前垂直边距
     */
    public static float getVerticalPadding() {
        float zoomfactor = getScaleFactor();
        return (DisplayScaler.getInstance().getScaledDesignHeight() - zoomfactor * 750.0f) / 2;
    }

    /**
     * 获取缩放比例
     */
    public static float getScaleFactor() {
        // The smaller of the two ratios makes the 1334×750 box fit both ways, leaving padding on
        // only one axis.
        return Math.min(DisplayScaler.getInstance().getScaledDesignWidth()
                        * 1.0f / 1334.0f,
                DisplayScaler.getInstance().getScaledDesignHeight()
                        * 1.0f / 750.0f);
    }

    /**
     * 计算缩放
     */
    public static int scaleDimension(float size) {
        // Rounds to the nearest int: with factor 0.5, size 25 gives 12.5, which rounds to 13.
        return Math.round(size * getScaleFactor());
    }

}
