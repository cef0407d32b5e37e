/*
 * Bottom-anchored dialog for picking one of three card templates, built through Builder with a
 * context, an initial type and a listener. Each template view carries its TemplateType as its tag,
 * so one click handler can move the triangle indicator under the tapped view and report that type.
 * The indicator is first placed under the initial type once layout has run. Any dismissal is
 * reported to the same listener through onDismissed.
 */
package com.quavivik.ralnotor.weike.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavivik.ralnotor.weike.R;

import app.core.ClickThrottle;

/**
 * 微课选择模板对话框
 */
public class WeiKeTemplateSelectDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnDismissListener {

    /**
     * Setters may be called in any order. The type and listener may stay null: a null type leaves
     * the indicator at offset 0, and a null listener receives no calls.
     */
    public static class Builder {

        private Context context;
        private TemplateType type;
        private TemplateSelectListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setType(TemplateType type) {
            this.type = type;
            return this;
        }

        public Builder setListener(TemplateSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public WeiKeTemplateSelectDialog build() {
            return new WeiKeTemplateSelectDialog(this);
        }
    }

    //上下文
    private Context context;
    //当前选中模版的类型
    private TemplateType type;
    //监听器
    private TemplateSelectListener listener;
    //当前选中的三角形图标，用于确定当前选中的是哪一个模版
    private ImageView selectIcon;
    //横图的视图
    private View horizontalView;
    //竖图的视图
    private View verticalView;
    //纯文本类型的视图
    private View textView;

    private WeiKeTemplateSelectDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.type = builder.type;
        this.listener = builder.listener;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.cc_weike_template_select_dialog, null);
        horizontalView = contentView.findViewById(R.id.template_rl_horizontal);
        verticalView = contentView.findViewById(R.id.template_rl_vertical);
        textView = contentView.findViewById(R.id.template_rl_text);
        selectIcon = (ImageView) contentView.findViewById(R.id.template_iv_select);

        horizontalView.setTag(TemplateType.horizontal);
        verticalView.setTag(TemplateType.vertical);
        textView.setTag(TemplateType.text);

        horizontalView.setOnClickListener(this);
        verticalView.setOnClickListener(this);
        textView.setOnClickListener(this);
        setOnDismissListener(this);

        // Posted so that it runs after layout. Before that, getX and getWidth return 0, and the
        // computed offset would not match the views' real positions.
        selectIcon.post(new Runnable() {
            @Override
            public void run() {
                selectIcon.setTranslationX(getOffsetForType(type));
            }
        });

        // requestWindowFeature has to come before setContentView, which Android enforces by
        // throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); //显示在底部
        window.setWindowAnimations(com.quavivik.ralnotor.uikit.R.style.cc_uikit_popup_window_from_bottom); //添加动画
        window.setBackgroundDrawableResource(android.R.color.transparent);   //设置背景透明

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // A MATCH_PARENT width together with the bottom gravity set above spreads the dialog along
        // the bottom edge of the screen.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    /**
     * 获取三角形的偏移位置
     */
    private float getOffsetForType(TemplateType typ) {
        float offset = 0;
        if (typ == TemplateType.text) {
            offset = getIndicatorOffset(textView);
        } else if (typ == TemplateType.vertical) {
            offset = getIndicatorOffset(verticalView);
        } else if (typ == TemplateType.horizontal) {
            offset = getIndicatorOffset(horizontalView);
        }
        return offset;
    }

    /**
     * 根据当前的选中的模版来确定三角形图标的位置或者根据点击事件来确定三角形图标的位置
     */
    private float getIndicatorOffset(View view) {
        // Centres the icon under the view. For example, x = 100, width 200 and icon width 30 give
        // 100 + 100 - 15 = 185. The halves use integer division, so an odd width of 31 contributes
        // 15.
        return view.getX() + view.getWidth() / 2 - selectIcon.getWidth() / 2;
    }

    @Override
    public void onClick(View view) {
        // A click that ClickThrottle.isTooSoon rejects is dropped whole: the indicator stays where
        // it is and the listener isn't called.
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        float offset = getIndicatorOffset(view);
        selectIcon.setTranslationX(offset);
        if (listener != null) {
            // The tag set in initView supplies the type. The dialog stays open after a choice.
            listener.onTemplateSelected((TemplateType) view.getTag());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs on every dismissal, including a cancel, because the dialog registered itself as its
        // own dismiss listener in initView.
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * 模版类型
     */
    public enum TemplateType {
        horizontal,
        text,
        vertical
    }

    /**
     * 模版选择监听器
     */
    public interface TemplateSelectListener {
        void onTemplateSelected(TemplateType type);

        void onDismissed();
    }

}
