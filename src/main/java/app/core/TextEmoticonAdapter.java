/*
 * Fills one page of text-only emoticon cells, each showing the emoticon's code or, at the delete
 * position, a delete icon, and reports taps through the inherited click listener. getView reuses
 * rows via TextEmoticonViewHolder and resets background, visibility and listeners on every bind.
 * It then sizes text and icon with updateLayoutParams, which clamps the height with lazily fixed
 * bounds.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.emoticon.core.R;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageEntity;
import com.quavivik.ralnotor.emoticon.core.listener.EmoticonClickActionType;

/**
 * 只有文本的emoticon
 */
public class TextEmoticonAdapter extends EmoticonPageAdapter<Emoticon> {


    public TextEmoticonAdapter(Context context,
                               EmoticonPageEntity pageEntity,
                               EmoticonItemClickListener clickListener) {
        super(context, pageEntity, clickListener);
    }

    /**
     * Returning false makes the AdapterView treat no row as enabled. Taps are handled by the
     * listener each row view carries.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextEmoticonViewHolder holder;
        if(convertView == null) {
            holder = new TextEmoticonViewHolder();
            convertView = inflater.inflate(R.layout.cc_emoticon_item_emoticon_text, null);
            holder.rootView = convertView;
            holder.textView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_emoticon);
            convertView.setTag(holder);
        } else {
            holder = (TextEmoticonViewHolder) convertView.getTag();
        }

        // The item and delete flag are captured at bind time, so a click reports the emoticon
        // shown then rather than rereading items.
        final boolean isDelete = isDeleteItem(position);
        final Emoticon emoticon = items.get(position);

        // The background is reset on each bind because the empty-item branch below swaps it for a
        // transparent one on recycled rows.
        holder.rootView.setBackgroundResource(R.drawable.bg_emoticon);
        if(isDelete) {
            holder.iconView.setImageResource(R.drawable.cc_emoticon_pager_action_delete);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
        } else {
            // The icon is hidden but stays in layout while the code text shows.
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.textView.setVisibility(View.VISIBLE);

            if (emoticon != null) {
                holder.textView.setText(emoticon.getCode());
            } else {
                // An empty slot shows no text and no cell background.
                holder.textView.setText(null);
                holder.rootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The default type is EMOTICON_TEXT. The delete flag wins over SETTING, which
                    // applies only to position 0 of the first page.
                    EmoticonClickActionType type = EmoticonClickActionType.EMOTICON_TEXT;
                    if (isDelete) {
                        type = EmoticonClickActionType.DELETE;
                    } else if (pageEntity.isFirstPage() && position == 0) {
                        type = EmoticonClickActionType.SETTING;
                    }
                    clickListener.onEmoticonClick(emoticon, type);
                }
            }
        });

        // Clickability follows isEnabledPosition, so a disabled position ignores taps even with
        // the listener set.
        holder.rootView.setClickable(isEnabledPosition(position));

        // The touch and long-click handlers return false, leaving events unconsumed so normal
        // click handling goes on.
        holder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        updateLayoutParams(holder, parent);
        return convertView;
    }


    /**
     * 更新LayoutParams
     *
     * @param holder viewHolder
     * @param parent 父控件
     */
    protected void updateLayoutParams(TextEmoticonViewHolder holder, ViewGroup parent) {
        // Fixed itemSize heights apply only when the size differs from the default.
        if (defaultItemSize != itemSize) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize);
            holder.textView.setLayoutParams(lp);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize);
            holder.iconView.setLayoutParams(flp);
        }
        // Each bound is set once from itemSize and heightRatio and then kept, since a nonzero
        // bound is never recomputed.
        maxHeight = maxHeight != 0 ? maxHeight : (int) (itemSize * heightRatio);
        minHeight = minHeight != 0 ? minHeight : itemSize;
        // 将 height 限定在 minHeight 与 maxHeight 之间
        int height = Math.max(Math.min(((View) parent.getParent()).getMeasuredHeight() / pageEntity.getLine(), maxHeight), minHeight);
        // Text and icon get the same clamped height, the grandparent's measured height divided by
        // the line count. Example: 300px over 4 lines is 75, which is then held within minHeight
        // and maxHeight. getLine must be nonzero.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        holder.textView.setLayoutParams(lp);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        holder.iconView.setLayoutParams(flp);
    }


    public static class TextEmoticonViewHolder {
        public View rootView;
        public TextView textView;
        public ImageView iconView;
    }
}
