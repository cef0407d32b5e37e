/*
 * Supplies the rows of a list pop-up window, each showing the text of one PopWindowTextItem in the
 * TextView whose id was given to the constructor. It inflates the layout named by the inherited
 * item configuration using the inherited context. Recycled rows are reused through a small holder
 * stored in the view's tag.
 */
package app.core;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.widget.popwindow.ListPopWindowAdapter;
import com.quavivik.ralnotor.widget.popwindow.PopWindowTextItem;

public class TextPopWindowAdapter extends ListPopWindowAdapter {

    @IdRes
    private int textViewId;

    public TextPopWindowAdapter(int textViewId) {
        this.textViewId = textViewId;
    }

    @Override
    public PopWindowTextItem getItem(int position) {
        // The cast means every item held by the base adapter must be a PopWindowTextItem; any
        // other type throws ClassCastException here.
        return (PopWindowTextItem)super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopItemViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PopItemViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(itemConfiguration.getLayoutResId(), null);

            // textViewId must name a TextView inside the configured layout. The lookup runs once
            // per inflated row and is then cached in the holder.
            viewHolder.textView = (TextView) convertView.findViewById(textViewId);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PopItemViewHolder) convertView.getTag();
        }

        PopWindowTextItem item = getItem(position);

        viewHolder.textView.setText(item.getText());

        return convertView;
    }

    static class PopItemViewHolder {
        TextView textView;
    }
}
