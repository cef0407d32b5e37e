/*
 * Picks a background color for group content and builds a small solid-color blurred bitmap.
 * findClosestBgColor compares a cover color against ten resource colors and returns the nearest
 * one. createBlurredBackground fills a 10×10 bitmap with the color, blurs it through RSImageUtils
 * and logs the Palette dominant color's channels.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;

import com.quavivik.ralnotor.group.R;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * 群内容背景color
 */

public class GroupBgColorUtil {

    private static final String TAG = "GroupContentBgColorUtil";

    private static final int COLOR_COUNT = 10;

    /**
     * 获取距离最近的背景色
     */
    public static int findClosestBgColor(Context context, int coverColor) {
        Logger.debug(TAG, "coverColor :: " + coverColor);

        // Without a context the color pool can't be read, so the cover color comes back unchanged.
        if (context == null) {
            return coverColor;
        }

        // 待选颜色池
        int[] colorArray = new int[] {
                context.getResources().getColor(R.color.cc_group_content_bg_color_1),
                context.getResources().getColor(R.color.cc_group_content_bg_color_2),
                context.getResources().getColor(R.color.cc_group_content_bg_color_3),
                context.getResources().getColor(R.color.cc_group_content_bg_color_4),
                context.getResources().getColor(R.color.cc_group_content_bg_color_5),
                context.getResources().getColor(R.color.cc_group_content_bg_color_6),
                context.getResources().getColor(R.color.cc_group_content_bg_color_7),
                context.getResources().getColor(R.color.cc_group_content_bg_color_8),
                context.getResources().getColor(R.color.cc_group_content_bg_color_9),
                context.getResources().getColor(R.color.cc_group_content_bg_color_10),
        };

        // 差值key的有序map
        Map<Integer, Integer> sortMap = new TreeMap<>();
        int[] diffValueArray = new int[COLOR_COUNT];

        int temp;
        // 获取所有差值，并添加对应差值
        for (int i = 0, length = colorArray.length; i < COLOR_COUNT; i++) {
            temp = colorArray[i] - coverColor;

            diffValueArray[i] = Math.abs(temp);
            // Keys are distances. If two pool colors tie, the later one overwrites the earlier and
            // is the one returned.
            sortMap.put(diffValueArray[i], colorArray[i]);
        }
        Arrays.sort(diffValueArray); // 由小到大排序

        Logger.debug(TAG, "targetColor :: " + sortMap.get(diffValueArray[0]));

        // After sorting, index 0 is the smallest distance. Example: distances 30, 5 and 12 sort to
        // 5 first, and the map returns the pool color that produced 5.
        return sortMap.get(diffValueArray[0]); // 返回差值最小的result

    }

    /**
     * 返回模糊化后的背景（纯色）
     */
    public static Bitmap createBlurredBackground(Context context, int bgColor) {

        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(bgColor);
        Bitmap bitmapRST = RSImageUtils.buildBlurImage(context, 10, bitmap, 1);

        if (bitmapRST != null) {
            // The palette values are only logged. The method returns the blurred bitmap, which is
            // null whenever RSImageUtils gave null.
            Palette palette = Palette.from(bitmapRST).generate();

            int dominantColor = palette.getDominantColor(bgColor);
            int red = Color.red(dominantColor);
            int green = Color.green(dominantColor);
            int blue = Color.blue(dominantColor);

            Logger.debug(TAG, "dominantColor :: " + dominantColor);
            Logger.debug(TAG, "red           :: " + red);
            Logger.debug(TAG, "green         :: " + green);
            Logger.debug(TAG, "blue          :: " + blue);
         }

        return bitmapRST;

    }

}
