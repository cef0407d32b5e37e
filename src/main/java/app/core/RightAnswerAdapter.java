/*
 * Lists each choice with its percentage of all counted answers and its raw count, and marks
 * correctness. The chosen row is filled green when it is the right answer and red otherwise, and
 * an icon shows right or wrong. With no choice made, only the right answer's row is filled green
 * and given the right icon. Null choices or counts, or a negative rightIndex, leave the empty
 * defaults and no rows; totalCount is summed once in the constructor.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.R;
import com.quavivik.ralnotor.lib.quiz.view.PercentageView;

public class RightAnswerAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private String[] choices = new String[0];
	private int[] counts = new int[0];
	/**
	 * -1 means the user made no choice; the constructor stores any other value as given.
	 */
	private int selectedIndex = -1;
	private int rightIndex = -1;
	private int totalCount = 0;
	private String personUnit = null;
	
	public RightAnswerAdapter(Context context, 
			String[] choices, int selectedIndex, int rightIndex, int[] counts) {
		inflater = LayoutInflater.from(context);
		Resources resources = context.getResources();
		personUnit = resources.getString(R.string.classware_person);
		if (choices == null || rightIndex < 0 || counts == null) {
			return;
		}
		this.choices = choices;
		this.counts = counts;
		this.selectedIndex = selectedIndex;
		this.rightIndex = rightIndex;
		int length = counts.length;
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
			convertView = inflater.inflate(R.layout.classware_ques_right_item, null);
			RightAnswerHolder holder = new RightAnswerHolder();
			holder.numberText = (TextView)convertView.findViewById(R.id.textview_percentage_right_num);
			holder.percentageView = (PercentageView)convertView.findViewById(R.id.percentageview_right_choice);
			holder.choiceText = (TextView)convertView.findViewById(R.id.textview_classware_right_selection);
			holder.choiceLayout = (LinearLayout)convertView.findViewById(R.id.linearlayout_classware_right_selection);
			holder.rightWrongImage = (ImageView)convertView.findViewById(R.id.imageview_classware_rightwrong);
			convertView.setTag(holder);
		}
		RightAnswerHolder holder = (RightAnswerHolder)convertView.getTag();
		String label = choices[position];
		holder.choiceText.setText(ChoiceAdapter.LABELS[position] + label);
		int percentage = 0;
		if (totalCount > 0) {
			// counts needs an entry for every choice; rounding works as in ResultListAdapter,
			// lifting nonzero counts to at least 1 percent.
			percentage = counts[position] * 100 / totalCount;
			if (percentage == 0 && counts[position] != 0) {
				percentage = 1;
			}
			if (percentage == 100 && counts[position] != totalCount) {
				percentage = 99;
			}
		}
		// 设置百分比
		holder.percentageView.setPercentage(percentage);
		holder.numberText.setText(counts[position] + personUnit);
		// With selectedIndex 1 and rightIndex 2, row 1 is filled red with the wrong icon, row 2
		// stays unfilled but gets the right icon, and rows 0 and 3 get neither.
		if (selectedIndex != -1) {	// 存在已选的项
			// 被选中项，填充颜色
			if (position == selectedIndex) {
				if (selectedIndex == rightIndex) {
					holder.choiceLayout.setBackgroundResource(R.drawable.green);
				} else {
					holder.choiceLayout.setBackgroundResource(R.drawable.red);
				}
			} else {
				holder.choiceLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			// 对错
			if (position == selectedIndex && selectedIndex == rightIndex) {
				holder.rightWrongImage.setBackgroundResource(R.drawable.right);
			} 
			if (position == selectedIndex && selectedIndex != rightIndex) {
				holder.rightWrongImage.setBackgroundResource(R.drawable.wrong);
			}
			if (position != selectedIndex && position == rightIndex) {
				holder.rightWrongImage.setBackgroundResource(R.drawable.right);
			}
			if (position != selectedIndex && position != rightIndex) {
				holder.rightWrongImage.setBackgroundColor(Color.TRANSPARENT);
			}
		} else { // 不存在已选项
			// Fill and icon are set in both cases here too, for the same reuse reason.
			if (position == rightIndex) {
				holder.choiceLayout.setBackgroundResource(R.drawable.green);
				holder.rightWrongImage.setBackgroundResource(R.drawable.right);
			} else {
				holder.choiceLayout.setBackgroundColor(Color.TRANSPARENT);
				holder.rightWrongImage.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		return convertView;
	}
	
	private class RightAnswerHolder {
		TextView choiceText;
		ImageView rightWrongImage;
		PercentageView percentageView;
		TextView numberText;
		LinearLayout choiceLayout;
	}
}
