/*
 * Grid adapter that shows one emoji image per ChatEmojiVO. Each row turns the item's resource code
 * into a drawable id through EmojiUtils2 and sets it as the image background. Row views are reused
 * through a ViewHolder kept as the view's tag.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavivik.ralnotor.business.message.vo.ChatEmojiVO;
import com.quavivik.ralnotor.live.R;

import java.util.ArrayList;

/**
 * Emoji表情框Adapter
 */
public class EmojiAdapter extends BaseAdapter {
    private ArrayList<ChatEmojiVO> emojis = new ArrayList<ChatEmojiVO>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; a null list gives an empty adapter.
     */
    public EmojiAdapter(Context context, ArrayList<ChatEmojiVO> emojiList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (emojiList != null)
            emojis.addAll(emojiList);
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        // Items cannot be read back through the adapter; only counts and positions are exposed.
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.live_item_chat_emoji, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageview_emoji_item);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        int resId = EmojiUtils2.getEmojiResId(emojis.get(position)
                .getRes_code(), context);
        if (holder.imageView != null) {
            // Clears a reused view's previous emoji first; a code with no matching drawable
            // resolves to 0, which leaves the image with no background.
            holder.imageView.setBackgroundResource(0);
            holder.imageView.destroyDrawingCache();
        }
        holder.imageView.setBackgroundResource(resId);
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;

        private ViewHolder() {}
    }

}
