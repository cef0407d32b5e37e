package com.quavivik.ralnotor.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.uikit.R;

import java.util.List;

/**
 * Action sheet at the bottom of the screen: an optional title, then one row per item with divider
 * lines of the given height and colour between them. A tap on a row reports its position to the
 * listener and closes the sheet. Made through {@link Builder}.
 */
public class BottomItemDialog extends Dialog {

    private final OnItemClickListener listener;

    private BottomItemDialog(Builder builder) {
        super(builder.context);
        this.listener = builder.listener;
        Context context = builder.context;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int rowHeight = context.getResources().getDimensionPixelSize(R.dimen.cc_uikit_dialog_ok_height);
        int textColor = context.getResources().getColor(R.color.cc_uikit_deep_gray);

        boolean first = true;
        if (!TextUtils.isEmpty(builder.title)) {
            TextView titleView = makeRow(context, builder.title, rowHeight, Color.GRAY, 13);
            content.addView(titleView);
            first = false;
        }
        String[] items = builder.items != null ? builder.items : new String[0];
        for (int i = 0; i < items.length; i++) {
            if (!first) {
                content.addView(makeLine(context, builder.lineHeight, builder.lineColor));
            }
            first = false;
            TextView row = makeRow(context, items[i], rowHeight, textColor, 15);
            if (builder.itemStyles != null && i < builder.itemStyles.length) {
                row.setTextAppearance(context, builder.itemStyles[i]);
            }
            row.setBackgroundResource(R.drawable.cc_uikit_alpha_selector);
            row.setTag(i);
            row.setOnClickListener(clickListener);
            content.addView(row);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(true);
    }

    private static TextView makeRow(Context context, String text, int height, int color, int textSizeSp) {
        TextView row = new TextView(context);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    private static View makeLine(Context context, int height, int color) {
        View line = new View(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        line.setBackgroundColor(color);
        return line;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            if (position == null) {
                return;
            }
            dismiss();
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String[] items;
        private int[] itemStyles;
        private int lineHeight = 1;
        private int lineColor = Color.LTGRAY;
        private OnItemClickListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        /** Items with a text appearance each, paired by index. */
        public Builder setItems(String[] items, int[] itemStyles) {
            this.items = items;
            this.itemStyles = itemStyles;
            return this;
        }

        public Builder setItems(List<String> items) {
            this.items = items != null ? items.toArray(new String[items.size()]) : null;
            return this;
        }

        /** Height of the divider lines, in pixels. */
        public Builder setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        public Builder setLineColor(int lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomItemDialog build() {
            return new BottomItemDialog(this);
        }
    }
}
