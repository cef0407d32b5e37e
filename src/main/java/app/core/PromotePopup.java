/*
 * Builds a bottom-sheet Dialog with a title row and a vertical list of text items, from a builder
 * that carries colour and size resources. The constructor copies every builder value and builds
 * the views at once, so all settings must be made before build. Each item row carries its index as
 * a tag, and a click passes that index to the listener and dismisses the dialog. Items equal to
 * selectedItem are drawn in the selected colour.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.distribution.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广页面弹出窗
 */
public class PromotePopup extends Dialog {
    /**
     * Passed to requestWindowFeature; its value 1 matches Window.FEATURE_NO_TITLE, which removes
     * the dialog title bar.
     */
    private static final int NO_TITLE_FEATURE = 1;
    private Context context;
    private String title;
    private List<String> items;

    /**
     * The colour fields hold resource ids, not colour values; initViews resolves them through
     * getResources().getColor or applies them with setBackgroundResource.
     */
    private int textColor;
    private int backgroundColor;
    private int dividerDrawable; // 分割线颜色
    private boolean showIcon; // 是否显示图标
    private  int itemTextColor; // 列表项文字颜色
    private  int selectedItemColor; // 列表项文字被选中时颜色
    private  int itemTextSize; // 列表项文字大小
    private  int dividerHeight;//item之间分割线的高度
    private int itemDividerColor; //item之间分割线的颜色
    private String selectedItem; // 被选中的项的名称

    private OnItemClickListener listener;

    /**
     * builder.context must be non-null, since it goes to Dialog and is used for inflation, and
     * builder.items must be set, because initViews reads its size.
     */
    public PromotePopup(PromotePopupBuilder builder) {
        super(builder.context);
        this.context = builder.context;
        this.title = builder.title;
        this.items = builder.items;
        this.listener = builder.listener;
        this.textColor = builder.textColor;
        this.backgroundColor = builder.backgroundColor;
        this.dividerDrawable = builder.dividerDrawable;
        this.showIcon = builder.showIcon;
        this.itemTextColor = builder.itemTextColor;
        this.selectedItemColor = builder.selectedItemColor;
        this.itemTextSize = builder.itemTextSize;
        this.dividerHeight = builder.dividerHeight;
        this.itemDividerColor = builder.itemDividerColor;
        this.selectedItem = builder.selectedItem;

        initViews();
    }

    private void initViews() {
        int dividerheight = 0;
        View view = LayoutInflater.from(context).inflate(R.layout.promote_popup_promoter_layout, null);
        RelativeLayout promoteInfor = (RelativeLayout) view.findViewById(R.id.promote_infor_layout);
        // backgroundColor is resolved to a colour and applied only to the promote_infor_layout
        // block that holds the icon and title.
        promoteInfor.setBackgroundColor(context.getResources().getColor(backgroundColor));
        ImageView icon = (ImageView) view.findViewById(R.id.promote_infor_icon);
        icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.promote_infor_text);
        textView.setText(title);
        textView.setTextColor(context.getResources().getColor(textColor));

        View dividerUP = view.findViewById(R.id.title_diliver_up);
        View dividerBottom = view.findViewById(R.id.title_diliver_bottom);
        // setBackgroundResource lets dividerDrawable be a colour or a drawable resource; both
        // title dividers use it.
        dividerUP.setBackgroundResource(dividerDrawable);
        dividerBottom.setBackgroundResource(dividerDrawable);

        LinearLayout itemContainer = (LinearLayout) view.findViewById(R.id.promote_item_container);
        int len = items.size();
        for (int i = 0; i < len; i++) {
            // 选中的项设置选中的颜色
            int color = this.itemTextColor;
            // Matching uses equals, so if several items equal selectedItem each one is
            // highlighted; an empty or null selectedItem highlights none.
            if(!TextUtils.isEmpty(selectedItem) && selectedItem.equals(items.get(i))){
                color = selectedItemColor;
            }
            TextView contentView = createItemView(items.get(i), color, itemTextSize);
            // The click listener reads this tag back as the index it reports, so it must equal the
            // item's position in items.
            contentView.setTag(i);
            itemContainer.addView(contentView);
            // Dividers go only between items. For len 3 the order is item 0, a 1 px divider, item
            // 1, a divider of dividerHeight dp, item 2; one item gets no divider, and for len 2
            // the only divider is the dp one.
            if (len >= 2) {
                if (i == (len - 2)) {
                    dividerheight = DensityUtils.dp2px(context, dividerHeight);
                    itemContainer.addView(createDividerView(dividerheight));
                } else if (i < len - 1) {
                    // This height is in raw pixels, unlike the dp-converted height used before the
                    // last item.
                    dividerheight = 1;
                    itemContainer.addView(createDividerView(dividerheight));
                }
            }
        }

        // Must come before setContentView, as Dialog requires for window features.
        requestWindowFeature(NO_TITLE_FEATURE);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.promote_popup_window);
        // A transparent window background leaves only the inflated layout visible, and the
        // MATCH_PARENT width then stretches the sheet across the bottom of the screen.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Each row is a full-width, 50 dp high, centred TextView with a selector background, and all
     * rows share one click listener.
     */
    private TextView createItemView(String item, int color, int TextSize) {
        TextView contentView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 50.0F)
        );
        contentView.setLayoutParams(params);

        contentView.setText(item);
        contentView.setTextColor(context.getResources().getColor(color));
        // TextSize goes through DensityUtils.dp2px and is applied as raw pixels, so callers pass
        // it in dp, as the default of 16 is.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, TextSize));
        contentView.setGravity(Gravity.CENTER);
        contentView.setOnClickListener(itemClickListener);
        contentView.setBackgroundResource(R.drawable.promote_list_item_normal_selecter);
        return contentView;
    }

    private View createDividerView(int dividerHeight) {
        View divider = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dividerHeight
        );
        divider.setLayoutParams(params);
        divider.setBackgroundResource(this.itemDividerColor);
        return divider;
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * initViews builds the rows.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer index = (Integer) v.getTag();
            // Without a listener a click does nothing and the dialog stays open.
            if (index != null && listener != null) {
                listener.onItemClick(index);
                dismiss();
            }
        }
    };

    /**
     * Defaults give a grey title on white, dark items with a separate selected colour, 16 dp item
     * text and a 1 dp divider before the last item.
     */
    public static class PromotePopupBuilder {
        private String title;
        private List<String> items;
        private OnItemClickListener listener;
        private int textColor = R.color.promote_grey_color_99;
        private int backgroundColor = R.color.white;
        private int dividerDrawable = R.color.promote_divide_line;
        private boolean showIcon;
        private int itemTextColor = R.color.promote_dark_color_33;
        private int selectedItemColor = R.color.promote_dialog_item_selected_color;
        private int itemTextSize = 16;
        private int dividerHeight = 1;
        private int itemDividerColor = R.color.promote_divide_line;
        private String selectedItem;
        private Context context;

        public PromotePopupBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public PromotePopupBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Copies the array into a new list; a null array gives an empty list, so the popup shows
         * only the title.
         */
        public PromotePopupBuilder setItems(String[] items) {
            this.items = new ArrayList<String>();
            if(items != null) {
                for(int i = 0 ; i < items.length ; i++){
                    this.items.add(items[i]);
                }
            }
            return this;
        }

        /**
         * Stores the given list itself, so changes made to it before build show up in the popup.
         */
        public PromotePopupBuilder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public PromotePopupBuilder setListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public PromotePopupBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * Sets the colour resource for the background of the title block.
         */
        public PromotePopupBuilder setBackgroundColor2(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * The value goes to both title dividers through setBackgroundResource, so a drawable
         * resource works as well as a colour.
         */
        public PromotePopupBuilder setDividerColor(int dividerDrawable) {
            this.dividerDrawable = dividerDrawable;
            return this;
        }

        public PromotePopupBuilder setShowIcon(boolean showIcon) {
            this.showIcon = showIcon;
            return this;
        }

        public PromotePopupBuilder setItemTextColor(int itemTextColor){
            this.itemTextColor = itemTextColor;
            return this;
        }

        public PromotePopupBuilder setSelectedItemColor(int selectedItemColor){
            this.selectedItemColor = selectedItemColor;
            return this;
        }

        public PromotePopupBuilder setItemTextSize(int itemTextSize){
            this.itemTextSize = itemTextSize;
            return this;
        }

        /**
         * In dp; it sets only the divider before the last item, while the others stay 1 px.
         */
        public PromotePopupBuilder setDividerHeight(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            return this;
        }

        public PromotePopupBuilder setItemDividerColor(int itemDividerColor) {
            this.itemDividerColor = itemDividerColor;
            return this;
        }

        public PromotePopupBuilder setSelectedItem(String selectedItem) {
            this.selectedItem = selectedItem;
            return this;
        }

        public PromotePopup build() {
            return new PromotePopup(this);
        }
    }

    /**
     * item点击回调
     */
    public static interface OnItemClickListener {
        /**
         * Receives the zero-based position of the clicked item in the items list.
         */
        public void onItemClick(int index);
    }
}
