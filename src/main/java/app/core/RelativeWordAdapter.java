/*
 * Backs a list view of associative search words, one text row per string in the list given to the
 * constructor. Rows are recycled through a holder stored as the view tag on first inflation.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.ralnotor.search.R;

import java.util.List;

/**
 * Associative Word Search List Adapter
 */

public class RelativeWordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held as given; the row count and each row's text are read from it on every call.
     */
    private List<String> words;

    public RelativeWordAdapter(Context context, List<String> words) {
        this.inflater = LayoutInflater.from(context);
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeWordViewHolder holder;
        // The child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            holder = new RelativeWordViewHolder();
            convertView = inflater.inflate(R.layout.cc_search_relative_word_item, null);
            holder.wordView = (TextView) convertView.findViewById(R.id.tv_relative_word);
            holder.lineView = convertView.findViewById(R.id.search_relative_line);
            convertView.setTag(holder);
        } else {
            holder = (RelativeWordViewHolder) convertView.getTag();
        }
        // Only the text is rebound per position; the row's other view keeps whatever state its
        // layout gives it.
        holder.wordView.setText(words.get(position));
        return convertView;
    }

    static class RelativeWordViewHolder {
        View lineView;
        TextView wordView;

        private RelativeWordViewHolder() {
        }
    }
}
