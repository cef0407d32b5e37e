/*
 * Grid adapter for the large-sticker page. It reuses the base adapter's item list, delete and
 * setting slots and enabled rules, but inflates its own cell layout and loads each sticker through
 * EmoticonImageLoader with loading and failure placeholders. Ordinary taps are reported as STICKER
 * instead of EMOTICON. getView recycles a holder, rewires listeners for the current position,
 * binds the image, then sizes the row from the parent's measured height. The constructor replaces
 * the base item size and height ratio, so the base sizing rules apply with larger values.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.emoticon.core.R;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageEntity;
import com.quavivik.ralnotor.emoticon.core.listener.EmoticonClickActionType;

public class BigEmoticonAdapter2 extends EmoticonPageAdapter<Emoticon> {
    //图片加载配置
    protected final EmoticonLoadOptions imageConfig;

    /**
     * Row height cap as a multiple of itemSize; if itemSize were 100 px, the tallest row would be
     * 160 px.
     */
    protected final double ratio = 1.6;

    public BigEmoticonAdapter2(Context context, EmoticonPageEntity pageEntity, EmoticonItemClickListener clickListener) {
        super(context, pageEntity, clickListener);
        imageConfig = new EmoticonLoadOptions(R.drawable.cc_emoticon_panel_image_loading, R.drawable.cc_emoticon_panel_image_load_fail);
        // Overriding itemSize after the base constructor makes it differ from defaultItemSize
        // whenever the two dimensions differ, which is what makes sizeItemViews resize the image.
        itemSize = (int) context.getResources().getDimension(R.dimen.item_emoticon_size_big);
        heightRatio = ratio;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BigItemHolder holder;
        if (convertView == null) {
            holder = new BigItemHolder();
            convertView = inflater.inflate(R.layout.cc_emoticon_item_emoticon_big, null);
            holder.itemView = convertView;
            holder.container = (LinearLayout) convertView.findViewById(R.id.ly_root);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_emoticon);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (BigItemHolder) convertView.getTag();
        }
        // Listeners are set on every call, not only on inflation, because a recycled view must
        // report the position it now shows. The delete check runs before the setting check, and
        // null slots pass null as the item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    EmoticonClickActionType clickActionType = EmoticonClickActionType.STICKER;
                    if (position == deleteIndex) {
                        clickActionType = EmoticonClickActionType.DELETE;
                    } else if (pageEntity.isFirstPage() && position == 0) {
                        clickActionType = EmoticonClickActionType.SETTING;
                    }
                    clickListener.onEmoticonClick(items.get(position), clickActionType);
                }
            }
        });
        // Returning false lets the view's normal press and click handling run.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Must follow setOnClickListener, which makes the view clickable again; this keeps null
        // padding cells from firing clicks while delete and setting slots stay clickable.
        holder.itemView.setClickable(isEnabledPosition(position));
        bindItem(position, holder);
        sizeItemViews(holder, parent);

        return convertView;
    }

    protected void sizeItemViews(BigItemHolder holder, ViewGroup parent) {
        if (defaultItemSize != itemSize) {
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemSize));
        }
        // maxHeight and minHeight are computed on the first cell and then kept; for itemSize 120
        // and ratio 1.6 they become 192 and 120. A parent measured at 600 px with 2 lines gives
        // 300, clamped to 192; before layout the measured height is 0, so the row takes minHeight.
        maxHeight = (maxHeight != 0) ? maxHeight : (int) (itemSize * heightRatio);
        minHeight = (minHeight != 0) ? minHeight : itemSize;
        View parentView = (View) parent.getParent();
        int height = parentView.getMeasuredHeight() / pageEntity.getLine();
        height = Math.min(height, maxHeight);
        height = Math.max(height, minHeight);
        holder.container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    protected void bindItem(final int position, BigItemHolder holder) {
        final boolean isDeleteItem = isDeleteItem(position);
        final Emoticon item = items.get(position);
        // Delete and setting slots are checked before the item because both hold null in the list;
        // for real stickers the thumbnail URI is used and the full icon URI is the fallback when
        // the thumbnail is empty.
        if (isDeleteItem) {
            holder.image.setImageResource(R.drawable.cc_emoticon_pager_action_delete);
            holder.image.setBackgroundResource(R.drawable.bg_emoticon);
        } else if (isSettingItem(position)) {
            holder.image.setImageResource(R.drawable.cc_emoticon_pager_action_setting);
            holder.image.setBackgroundResource(R.drawable.bg_emoticon);
        } else if (item != null) {
            if (!TextUtils.isEmpty(item.getIconThumbUri())) {
                EmoticonImageLoader.Companion.load(item.getIconThumbUri(), holder.image, false, imageConfig, null);
            } else {
                EmoticonImageLoader.Companion.load(item.getIconUri(), holder.image, false, imageConfig, null);
            }
            holder.image.setBackgroundResource(R.drawable.bg_emoticon);
        } else {
            // Trailing padding slots show no image.
            holder.image.setImageDrawable(null);
        }
        // Returning false leaves long presses unhandled.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
    }

    /**
     * View references for one recycled big cell, stored as the view's tag; content is found at
     * inflation, while bindItem sets only the image.
     */
    public static class BigItemHolder {
        public View itemView;
        public LinearLayout container;
        public ImageView image;
        public TextView content;
    }
}
