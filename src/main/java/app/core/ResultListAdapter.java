/*
 * Lists each choice with its label, a percentage bar of all counted answers, its raw count
 * followed by a person unit, and a filled background on the user's own choice. The constructor and
 * updateCounts keep totalCount equal to the sum of counts. If the constructor gets null choices or
 * counts or a negative selectedIndex, it keeps its empty defaults and the list shows no rows.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.R;
import com.quavivik.ralnotor.lib.quiz.view.PercentageView;

public class ResultListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private String[] choices = new String[0];
	private int selectedIndex = -1;
	private int[] counts = new int[0];
	private int totalCount = 0;
	/**
	 * Loaded once from resources and joined straight after each count, with no separator added
	 * here.
	 */
	private String personUnit = null;
	
	public ResultListAdapter(Context context, String[] choices,
			int selectedIndex, int[] counts) {
		inflater = LayoutInflater.from(context);
		Resources resources = context.getResources();
		personUnit = resources.getString(R.string.classware_person);
		if (choices == null || selectedIndex < 0 || counts == null) {
			return;
		}
		this.choices = choices;
		this.selectedIndex = selectedIndex;
		this.counts = counts;
		int length = counts.length;
		for (int index = 0; index < length; index++) {
			totalCount += counts[index];
		}
	}
	
	/**
	 * Re-sums the total from zero; a null array leaves counts and total unchanged.
	 */
	public void updateCounts(int[] counts) {
		if (counts == null) {
			return;
		}
		this.counts = counts;
		int length = counts.length;
		totalCount = 0;
		for (int index = 0; index < length; index++) {
			totalCount += counts[index];
		}
	}
	
	@Override
	public int getCount() {
		return choices.length;
	}

	@Override
	public Object getItem(int position) {
		return choices[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classware_ques_result_item, null);
			ResultHolder holder = new ResultHolder();
			holder.numberText = (TextView)convertView.findViewById(R.id.textview_percentage_result_num);
			holder.percentageView = (PercentageView)convertView.findViewById(R.id.percentageview_result_choice);
			holder.selectionText = (TextView)convertView.findViewById(R.id.textview_classware_result_selection);
			holder.selectionLayout = (LinearLayout)convertView.findViewById(R.id.linearlayout_classware_result_selection);
			convertView.setTag(holder);
		}
		ResultHolder holder = (ResultHolder)convertView.getTag();
		String label = choices[position];
		holder.selectionText.setText(ChoiceAdapter.LABELS[position] + label);
		int percentage = 0;
		if (totalCount > 0) {
			// counts needs an entry for every choice, since it is read at each position. Counts
			// {1, 299} give 100/300 = 0, raised to 1 below.
			percentage = counts[position] * 100 / totalCount;
			if (percentage == 0 && counts[position] != 0) {
				percentage = 1;
			}
			if (percentage == 100 && counts[position] != totalCount) {
				percentage = 99;
			}
		}
		holder.percentageView.setPercentage(percentage);
		holder.numberText.setText(counts[position] + personUnit);
		// 被选中项，填充颜色
		if (position == selectedIndex) {
			holder.selectionLayout.setBackgroundResource(R.drawable.blue);
		} else {
			holder.selectionLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
	
	private class ResultHolder {
		PercentageView percentageView;
		TextView selectionText;
		LinearLayout selectionLayout;
		TextView numberText;
	}
	
}
