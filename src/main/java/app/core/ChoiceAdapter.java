/*
 * Lists a question's options as text rows prefixed with "A. " to "D. ", and gives the chosen row
 * the selected text color and background. setChoices swaps the options and clears the selection,
 * and setSelectedIndex marks one row. getView sets both color and background on every bind, so a
 * recycled row never keeps an old highlight.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.R;

public class ChoiceAdapter extends BaseAdapter {
	/**
	 * One label per position, so positions must stay below four in every adapter that reads this
	 * array.
	 */
	public final static String[] LABELS = {"A. ", "B. ", "C. ", "D. "};
	private LayoutInflater inflater = null;
	private String[] choices = new String[0];
	private int selectedIndex = -1;
	private int normalTextColor; 
	private int selectedTextColor;
	
	public ChoiceAdapter(Context context, String[] choices) {
		inflater = LayoutInflater.from(context);
		Resources resources = context.getResources();
		// Both colors are resolved once here rather than on every bind.
		normalTextColor = resources.getColor(R.color.textview_classware_selection_color);
		selectedTextColor = resources.getColor(R.color.classware_selection_text_selected);
		if (this.choices == null)
			return;
		this.choices = choices;
	}
	
	public void setChoices(String[] choices) {
		if (choices == null)
			return;
		this.choices = choices;
		// A new option set starts with no selection, so an index from the old set cannot mark a
		// row of the new one.
		this.selectedIndex = -1;
	}
	
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}
	
	@Override
	public int getCount() {
		if (this.choices == null)
			return 0;
		return this.choices.length;
	}

	@Override
	public Object getItem(int position) {
		if (this.choices == null)
			return null;
		return this.choices[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classware_ques_selection_item, null);
			ChoiceHolder holder = new ChoiceHolder();
			holder.textView = (TextView)convertView.findViewById(R.id.textview_classware_selection);
			convertView.setTag(holder);
		}
		ChoiceHolder holder = (ChoiceHolder)convertView.getTag();
		String label = this.choices[position];
		StringBuilder builder = new StringBuilder();
		// Position 1 with choice "x" reads "B. x".
		builder.append(LABELS[position]).append(label);
		String text = builder.toString();
		holder.textView.setText(text);
		// Without a selection the text color and background are reset to the normal look.
		if (this.selectedIndex < 0) {
			holder.textView.setTextColor(normalTextColor);
			holder.textView.setBackgroundResource(R.drawable.classware_selection_bg);
			return convertView;
		}
		if (this.selectedIndex == position) {
			holder.textView.setTextColor(selectedTextColor);
			holder.textView.setBackgroundResource(R.drawable.classware_selection_bg_selected);
		} else {
			holder.textView.setTextColor(normalTextColor);
			holder.textView.setBackgroundResource(R.drawable.classware_selection_bg);
		}
		return convertView;
	}
	
	
	private class ChoiceHolder {
		TextView textView;
	}
}
