/*
 * Fills one page of large sticker cells from the inherited items list, binding image, caption and
 * click type for each position and sizing each cell from the page height. getView reuses rows
 * through BigEmoticonViewHolder and resets the listeners. It then calls bindItem for content and
 * updateLayoutParams for size. updateLayoutParams fixes maxHeight and minHeight on its first run
 * and keeps them after that.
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

public class BigEmoticonAdapter extends EmoticonPageAdapter<Emoticon> {

    /**
     * Multiplier for the upper height bound, copied into heightRatio by the constructor. With a
     * 100px itemSize, rows can reach 160px.
     */
    protected final double ratio = 1.6;
    /**
     * Loading and load-failure drawables passed to every image load in bindItem.
     */
    protected final EmoticonLoadOptions imageOptions
            = new EmoticonLoadOptions(R.drawable.cc_emoticon_panel_image_loading, R.drawable.cc_emoticon_panel_image_load_fail);


    public BigEmoticonAdapter(Context context,
                              EmoticonPageEntity pageEntity,
                              EmoticonItemClickListener clickListener) {
        super(context, pageEntity, clickListener);
        this.itemSize = (int) context.getResources().getDimension(R.dimen.item_emoticon_size_big);
        heightRatio = ratio;
    }


    public static class BigEmoticonViewHolder {
        public LinearLayout rootLayout;
        public ImageView imageView;
        public TextView contentView;
        public View itemView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BigEmoticonViewHolder holder;
        // A row is inflated only when there is no recycled view. The tag keeps the holder, so
        // later binds skip findViewById.
        if(convertView == null) {
            holder = new BigEmoticonViewHolder();
            convertView = inflater.inflate(R.layout.cc_emoticon_item_emoticon_big, null);
            holder.itemView = convertView;
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ly_root);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_emoticon);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (BigEmoticonViewHolder) convertView.getTag();
        }

        // Listeners are set on every bind because a recycled view still carries the ones from its
        // previous position. On a tap, deleteIndex gives DELETE, otherwise position 0 of the first
        // page gives SETTING, otherwise STICKER. The item is read from items at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    EmoticonClickActionType type = EmoticonClickActionType.STICKER;
                    if(position == deleteIndex) {
                        type = EmoticonClickActionType.DELETE;
                    } else if(pageEntity.isFirstPage() && position == 0){
                        type = EmoticonClickActionType.SETTING;
                    }
                    clickListener.onEmoticonClick(items.get(position), type);
                }
            }
        });

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });

        holder.itemView.setClickable(isEnabledPosition(position));

        bindItem(position, holder);

        updateLayoutParams(holder, parent);


        return convertView;
    }

    /**
     * 更新LayoutParams
     *
     * @param holder holder
     * @param parent 父控件
     */
    protected void updateLayoutParams(BigEmoticonViewHolder holder, ViewGroup parent) {
        if (defaultItemSize != itemSize) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize);
            holder.imageView.setLayoutParams(lp);
        }
        // The bounds are computed on the first call and kept, since nonzero values are never
        // recomputed. Example: itemSize 100 with ratio 1.6 gives max 160 and min 100.
        maxHeight = maxHeight != 0 ? maxHeight : (int) (itemSize * heightRatio);
        minHeight = minHeight != 0 ? minHeight : itemSize;
        // 将 height 限定在 minHeight 与 maxHeight 之间
        int height = Math.max(Math.min(((View) parent.getParent()).getMeasuredHeight() / pageEntity.getLine(), maxHeight), minHeight);

        // Height is the grandparent's measured height divided by the page's line count, then
        // clamped. Example: 600px over 3 lines gives 200, which is cut to 160. Before measuring, 0
        // is raised to 100. getLine must be nonzero.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        holder.rootLayout.setLayoutParams(lp);
    }


    protected void bindItem(int position, BigEmoticonViewHolder holder) {
        boolean isDelete = isDeleteItem(position);
        Emoticon emoticon = items.get(position);

        // The caption is hidden first and shown only for a real sticker, so recycled delete,
        // setting or empty cells never keep an old caption.
        holder.contentView.setVisibility(View.GONE);
        if(isDelete) {
            holder.imageView.setImageResource(R.drawable.cc_emoticon_pager_action_delete);
            holder.imageView.setBackgroundResource(R.drawable.bg_emoticon);
        } else if(isSettingItem(position)) {
            holder.imageView.setImageResource(R.drawable.cc_emoticon_pager_action_setting);
            holder.imageView.setBackgroundResource(R.drawable.bg_emoticon);
        } else {
            if (emoticon != null) {
                // The thumbnail URI is used when present, otherwise the full icon URI is loaded.
                if(!TextUtils.isEmpty(emoticon.getIconThumbUri())){
                    EmoticonImageLoader.Companion.load(emoticon.getIconThumbUri(), holder.imageView, false, imageOptions, null);
                }
                else{
                    EmoticonImageLoader.Companion.load(emoticon.getIconUri(), holder.imageView, false, imageOptions, null);
                }
                holder.imageView.setBackgroundResource(R.drawable.bg_emoticon);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(emoticon.getHint());
            } else {
                // A null item clears the image, so a recycled cell does not show the previous
                // sticker.
                holder.imageView.setImageDrawable(null);
            }
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }
}
