/*
 * Shows a centered, full-width dialog with an optional title and message above a vertical list of
 * tappable text rows, one per entry in contents. The constructor inflates the layout, builds rows
 * with makeItem and separators with makeLine, and configures the window. Tapping a row reports its
 * index to the ItemDialogListener and then closes the dialog.
 */
package com.quavivik.ralnotor.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.uikit.R;

public class HJItemDialog extends Dialog
{
    private Context mContext;

    private TextView content;
    private TextView title;
    private ItemDialogListener listener;
    public HJItemDialog(Context context, ItemDialogListener listener, String text, String content, String[] contents, boolean isLast)
    {
        super(context);
        mContext = context;
        this.listener = listener;
        View view = LayoutInflater.from(mContext).inflate(R.layout.cc_uikit_dialog_item_layout, null);
        title = (TextView) view.findViewById(R.id.title);
        // An empty or null title is hidden with GONE so it takes no space; the message below is
        // handled the same way.
        if(TextUtils.isEmpty(text)){
            title.setVisibility(View.GONE);
        }else {
            title.setVisibility(View.VISIBLE);
            title.setText(text);
        }
        this.content = (TextView) view.findViewById(R.id.message);
        if(TextUtils.isEmpty(content)){
            this.content.setVisibility(View.GONE);
        }else {
            this.content.setVisibility(View.VISIBLE);
            this.content.setText(content);
        }
        LinearLayout item = (LinearLayout) view.findViewById(R.id.ll_item);
        // contents must not be null, since its length is read here; an empty array adds no rows.
        int lastpos = contents.length - 1;
        int deepColor = mContext.getResources().getColor(R.color.cc_uikit_deep_gray);
        // A separator goes above the first row only when both the title and the message are shown.
        // Each later row gets one above it.
        if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(content)) {
            item.addView(makeLine());
        }
        for(int  i = 0; i< contents.length; i++){
            if(i != 0){
                item.addView(makeLine());
            }
            TextView textView = makeItem(contents[i], deepColor,14);
            // When isLast is true, the final row uses the hyperlink color and a different
            // background selector.
            if(i == lastpos && isLast){
                textView.setBackgroundResource(R.drawable.cc_uikit_alpha_selector_0011);
                textView.setTextColor(mContext.getResources().getColor(R.color.cc_uikit_hyper_link));
            }
            // The row index stored as the tag is what clickListener passes back.
            textView.setTag(i);
            item.addView(textView);
        }

        // This must come before setContentView, because Android rejects feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(view);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dialog takes full width and content height, centered by the gravity above. It sits
        // on a transparent window background, so only the layout's own drawables show.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
    }

    private TextView makeItem(String text,int color,int fontsize){
        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.cc_uikit_dialog_ok_height));
        tv.setLayoutParams(lp);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(clickListener);
        tv.setBackgroundResource(R.drawable.cc_uikit_alpha_selector);
        return tv;
    }

    private View makeLine(){
        View line = new View(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) mContext.getResources().getDimension(R.dimen.cc_uikit_dialog_fengexin_height));
        line.setLayoutParams(lp);
        line.setBackgroundColor(mContext.getResources().getColor(R.color.cc_uikit_dialog_fengexin_color));
        return line;
    }

    /**
     * This only replaces the text: if the constructor hid the message because it was empty, it
     * stays hidden. Returns this for chaining.
     */
    public HJItemDialog setContent(CharSequence text){
        this.content.setText(text);
        return this;
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer pos = (Integer) v.getTag();

            // A view with no tag is ignored.
            if(pos == null){
                return;
            }
            // Without a listener, a tap does nothing and the dialog stays open.
            if(listener!=null){
                listener.click(pos);
                 dismiss();
            }

        }
    };
    public interface ItemDialogListener{
         void click(int pos);
    }
}
