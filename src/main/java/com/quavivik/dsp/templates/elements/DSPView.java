/*
 * A plain View element whose only styling beyond the shared layout extras is an optional two-color
 * gradient background running from top to bottom. bindViews reads the "gradient" extra and splits
 * it on runs of spaces. When at least two parts result, it builds a GradientDrawable from the
 * first two colors and ignores any further ones. getLayoutId returns 0, so this element never
 * counts as bound data in a container.
 */
package com.quavivik.dsp.templates.elements;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.core.DSPAdView;
import app.core.LayoutBuilder;

/**
 * 基础元素 view
 * <p>
 * gradient string 渐变背景(以空格分隔的两个颜色值，从上到下)
 */

public class DSPView extends DSPAdView {
    private View view;// 定义名为view2的View类实例变量
    public Context context;// 定义Context实例变量
    public static final String SEPARATOR = " "; // 静态字符串常量，作为分隔符

    public DSPView(Context context) {// DSPView类的构造函数，参数为Context类型
        this.context = context;// 将传入的context赋值给实例变量context
        view = new View(this.context);// 创建名为view2的View类实例
    }

    @Override
    public View createView() {// 重写父类的createView()方法，返回view2对象
        return view;
    }

    @Override
    protected void bindViews() {// 绑定视图数据
        LayoutBuilder.apply(context, getExtras(), this);// 应用LayoutBuilder中的方法，传入context、getExtras()和当前对象
        String gradient = getExtras().get("gradient");// 获取extras中key为gradient的值

        if (!TextUtils.isEmpty(gradient) && gradient.trim().contains(SEPARATOR)) {// 如果gradient不为空，并且去除首尾空格后包含SEPARATOR字符
            // Splitting on one or more spaces means "#FF0000   #0000FF" gives two colors, with no
            // empty parts between the spaces.
            String[] value = gradient.trim().split(SEPARATOR + "+");// 使用SEPARATOR分割gradient字符串，得到一个数组

            if (value.length >= 2) {// 如果数组长度大于等于2
                // Example: "#ffffff #000000" gives white at the top fading to black at the bottom.
                int[] colours = new int[]{LayoutBuilder.parseColor(value[0]), LayoutBuilder.parseColor(value[1])};// 使用LayoutBuilder中的parseColor方法逐个转换value数组中的元素为整型颜色值，并存放到int型数组colours中
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colours);// 创建一个渐变的GradientDrawable对象，渐变方向从上到下，颜色为colours中的值
                // setBackground exists from API 16, and older devices use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 如果当前Android系统版本高于或等于JELLY_BEAN
                    view.setBackground(gradientDrawable);// 将渐变的GradientDrawable对象设为view2的背景
                } else {
                    view.setBackgroundDrawable(gradientDrawable);// 将渐变的GradientDrawable对象设为view2的背景
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return 0; // 始终返回0
    }
}
