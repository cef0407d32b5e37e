/*
 * Shows a plain list of search history strings, one TextView row per SearchHistoryVo, with a
 * margin line shown only under the last row.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.ralnotor.model.business.SearchHistoryVo;
import com.quavivik.ralnotor.search.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter
{
    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0 and item null, so click handling must look the entry up by
        // position in the list passed to the constructor.
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public int getCount()
    {
        // The count is read from the caller's list on each call, so the list must not be null, and
        // changes to it need notifyDataSetChanged.
        return historyList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        HistoryViewHolder holder = null;
        if (convertView == null)
        {
            holder = new HistoryViewHolder();
            // Inflated without a parent, so the layout params on the XML root are not applied.
            convertView = inflater.inflate(R.layout.cc_search_history_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.search_history_text);
            holder.lineMargin = convertView.findViewById(R.id.search_history_line_margin);
            convertView.setTag(holder);
        }
        else
        {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        holder.text.setText(historyList.get(position).getContent());
        // Only the final position shows lineMargin, e.g. with 3 entries only position 2 does.
        if (historyList.size() - 1 == position)
        {
            holder.lineMargin.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.lineMargin.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class HistoryViewHolder
    {
        TextView text;
        View lineMargin;
    }

    private LayoutInflater inflater;

    private List<SearchHistoryVo> historyList;

    public SearchHistoryAdapter(Context context, List<SearchHistoryVo> historyList)
    {
        inflater = LayoutInflater.from(context);
        this.historyList = historyList;
    }

}
