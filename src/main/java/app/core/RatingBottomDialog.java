/*
 * Shows a dialog anchored to the bottom of the screen, with an optional title and a column of
 * tappable text rows, configured through the nested Builder. Builder collects the settings over
 * its defaults, and build hands the builder to the constructor. The constructor copies the fields
 * and builds the whole view immediately: it inflates the layout, adds one row per item with
 * dividers between rows, and sizes the window to full width at the bottom. A tap reports the row's
 * index to the listener and closes the dialog. A context must be set on the Builder before build,
 * because the Dialog superclass is created from it.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hsrating.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RatingBottomDialog extends Dialog{

    private Context context;
    private String title;
    private List<Item> items;

    private TextView titleView;
    private View titleLine;
    private LinearLayout itemsContainer;

    /**
     * May be null; taps then do nothing and the dialog stays open.
     */
    private ItemClickListener listener;

    private int textSize;
    private int titleColor;
    private int textColor;

    /**
     * In raw pixels, unlike gapHeight, which is converted from dp.
     */
    private static final int DIVIDER_HEIGHT=1;

    private int gapHeight;
    private int dividerColor;

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    /**
     * One listener shared by all rows; each row's tag is its index in items, set in buildView.
     */
    private View.OnClickListener itemClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer tag=(Integer)v.getTag();
            if(tag!=null){
                if(listener!=null){
                    listener.onItemClick(tag);
                    // The dialog is dismissed only when a listener handled the tap.
                    RatingBottomDialog.this.dismiss();
                }

            }
        }
    };

    public RatingBottomDialog(Builder builder){
        super(builder.context);
        this.context=builder.context;

        this.title=builder.title;
        // This is the builder's own list, not a copy. Rows are created right away, so later
        // changes to the list do not change the shown rows.
        this.items=builder.items;
        this.listener=builder.listener;

        this.textSize=builder.textSize;
        this.titleColor=builder.titleColor;
        this.textColor=builder.textColor;

        this.gapHeight=builder.gapHeight;
        this.dividerColor=builder.dividerColor;

        buildView();
    }

    private void buildView(){
        View contentView=LayoutInflater.from(context).inflate(R.layout.rating_popwindow_bottom_layout, null);
        titleView=(TextView)contentView.findViewById(R.id.title);
        titleLine=contentView.findViewById(R.id.view_line);
        itemsContainer=(LinearLayout)contentView.findViewById(R.id.items);

        // A null or empty title hides both the title and its separator line.
        if(TextUtils.isEmpty(title)){
            setTitleVisible(false);
        }
        else{
            setTitleVisible(true);
            titleView.setText(title);
            titleView.setTextColor(titleColor);
        }

        final int size=items.size();
        for(int i=0;i<size;i++){
            Item itemInfo=items.get(i);
            TextView tv=createItemView(itemInfo, textColor, textSize);
            // The index stored here is what itemClickListener reports to the listener.
            tv.setTag(i);
            itemsContainer.addView(tv);
            // Worked example with 3 items: row 0 gets a 1-pixel line, row 1 (index size-2) gets a
            // gap of gapHeight dp, and row 2 gets nothing. A single item gets no divider.
            if(size>=2) {
                // the last item is separated by a wider gap, the others by a thin line
                if (i == size - 2) {
                    View divider = createDivider(dpToPx(context, gapHeight));
                    itemsContainer.addView(divider);
                } else if (i < size - 1) {
                    View divider = createDivider(DIVIDER_HEIGHT);
                    itemsContainer.addView(divider);
                }
            }
        }

        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(contentView);
        Window window=this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.RatingPopupWindowFromBottom);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Full width spans the screen; the height wraps the title and rows.
        WindowManager.LayoutParams attrs=getWindow().getAttributes();
        attrs.width=WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attrs);
    }

    private void setTitleVisible(boolean visible){
        if(visible){
            titleView.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        }
        else {
            titleView.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        }
    }

    private TextView createItemView(Item viewInfo,int textColor,int textSize){
        TextView tv=new TextView(context);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(context, 50));
        tv.setLayoutParams(lp);
        tv.setText(viewInfo.text);
        tv.setTextColor(textColor);
        // textSize is taken as dp and converted to pixels, e.g. 16 at density 2.0 gives 32 px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context,textSize));
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(itemClickListener);
        tv.setBackgroundResource(R.drawable.rating_item_bottom_dialog_selecter);

        // 0 means no text appearance; the text-only Item constructor leaves it 0. Because it is
        // applied after the colour and size, an appearance can override them.
        if(viewInfo.textAppearance!=0){
            // Below API 23, the overload that takes a context is used.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                tv.setTextAppearance(context,viewInfo.textAppearance);
            }
            else {
                tv.setTextAppearance(viewInfo.textAppearance);
            }
        }
        return tv;
    }

    private View createDivider(int height){
        View line = new View(context);
        LinearLayout.LayoutParams lineLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        line.setLayoutParams(lineLayout);
        line.setBackgroundColor(dividerColor);
        return line;
    }

    private int dpToPx(Context context,float dipValue){
        float scale= context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 1 dp at density 1.5 gives
        // 1.5 + 0.5 = 2 px.
        return (int)(dipValue*scale+0.5f);
    }

    public static class Item {
        int textAppearance;
        String text;

        public Item(String text, int textAppearance) {
            this.textAppearance = textAppearance;
            this.text = text;
        }

        public Item(String text) {
            this.text=text;
        }

    }

    public static class Builder {
        private Context context;
        private String title;
        private List<Item> items;

        private ItemClickListener listener;

        private int textSize;
        private int titleColor;
        private int textColor;

        private int gapHeight;

        private int dividerColor;

        /**
         * Defaults: text size 16, grey title, dark text, a 1 dp gap and a light divider. Context
         * and title stay null until set.
         */
        public Builder(){
            this.items=new ArrayList<Item>();

            this.textSize=16;

            this.titleColor=0xff999999;
            this.textColor=0xff333333;

            this.gapHeight=1;

            this.dividerColor=0xffdfdfdf;
        }

        public Builder setContext(Context context) {
            this.context=context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title=title;
            return this;
        }

        /**
         * A null array keeps the current items; otherwise it replaces them all.
         */
        public Builder setItems(String[] items) {
            if(items!=null){
                this.items.clear();
                for(String text : items){
                    this.items.add(new Item(text));
                }
            }

            return this;
        }

        public Builder setItemsWithStyles(String [] items, int [] styles){
            // The two arrays must have equal lengths, and a null array fails here. Each item gets
            // the style at the same index.
            if(items.length != styles.length){
                throw new IllegalArgumentException("string not format style");
            }
            this.items.clear();
            for(int i=0 ;i<items.length ;++i){
                String str = items[i];
                int style = styles[i];
                this.items.add(new Item(str,style));
            }
            return this;
        }

        public Builder setItemEntries(Item[] items) {
            if(items!=null){
                this.items.clear();
                for(Item item : items){
                    // The caller's Item objects are added as they are, not copied.
                    this.items.add(item);
                }
            }

            return this;
        }

        /**
         * Replaces the items, one per string, in iteration order; a null list keeps them.
         */
        public Builder setItemList(List<String> list) {
            if(list!=null){
                Iterator<String> iterator=list.iterator();
                this.addItemsFrom(iterator);
            }

            return this;
        }

        private Builder addItemsFrom(Iterator<String> iterator){
            if(iterator!=null){
                this.items.clear();
                while(iterator.hasNext()){
                    items.add(new Item(iterator.next()));
                }
            }

            return this;
        }

        public Builder setListener(ItemClickListener listener) {
            this.listener=listener;
            return this;
        }

        public Builder setTextSize(int textSize){
            this.textSize=textSize;
            return this;
        }

        public Builder setTitleColor(int titleColor){
            this.titleColor=titleColor;
            return this;
        }

        public Builder setTextColor(int textColor){
            this.textColor=textColor;
            return this;
        }

        public Builder setGapHeight(int gapHeight){
            this.gapHeight = gapHeight;
            return this;
        }

        public Builder setDividerColor(int dividerColor){
            this.dividerColor=dividerColor;
            return this;
        }

        /**
         * Each call creates a new dialog, and every dialog shares this builder's item list.
         */
        public RatingBottomDialog build() {
            return new RatingBottomDialog(this);
        }
    }

}
