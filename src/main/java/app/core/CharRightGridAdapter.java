/*
 * Shows each choice's share of all counted answers and the user's pick, like the plain result
 * grid, but draws the choice at rightIndex with its own layout and percentage view. Counts are
 * summed into totalCount by the constructor and updateCounts, and getView derives one rounded
 * percentage per position before choosing the layout. Each call inflates a new view, since a
 * position may need either of two layouts.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavivik.ralnotor.lib.quiz.R;
import com.quavivik.ralnotor.lib.quiz.view.CirclePercentageBView;
import com.quavivik.ralnotor.lib.quiz.view.CirclePercentageView;

public class CharRightGridAdapter extends BaseAdapter{
	private LayoutInflater inflater			= null;
	private String[] choices 				= new String[0];
	private int selectedIndex 				= -1;
	private int[] counts 					= new int[0];
	private int totalCount 					= 0;
	/**
	 * Position drawn with the right-answer layout; -1 matches no position, so every tile then uses
	 * the plain result layout.
	 */
	private int rightIndex					= -1;
	private GridView gridView				= null;
	private Context context					= null;

	public CharRightGridAdapter(Context context, String[] choices, int selectedIndex,
			int[] counts, int index, GridView gridView) {
		inflater = LayoutInflater.from(context);
		if (choices != null)
			this.choices = choices;
		if (counts != null)
			this.counts = counts;
		this.rightIndex = index;
		this.selectedIndex 		= selectedIndex;
		int length = this.counts.length;
		for (int i = 0; i < length; i++) {
			totalCount += this.counts[i];
		}
		this.gridView	= gridView;
		this.context	= context;
	}
	
	public void updateCounts(int[] counts) {
		if (counts == null)
			return;
		this.counts = counts;
		int length = counts.length;
		totalCount = 0;
		for (int i = 0; i < length; i++) {
			totalCount += counts[i];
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
		View viewChild;
		// Computed before the layout choice so both branches show the same value; positions past
		// the end of counts count as zero.
		int count = position < counts.length ? counts[position] : 0;
		int percentage = 0;
		if (totalCount > 0) {
			percentage = count * 100 / totalCount;
			// A nonzero count never shows 0 percent: counts {2, 398} give 200/400 = 0, which is
			// raised to 1.
			if (percentage == 0 && count != 0) {
				percentage = 1;
			}
			if (percentage == 100 && count != totalCount) {
				percentage = 99;
			}
		}
		
		if (this.rightIndex == position) {
			// convertView is ignored, so each call builds a new view in the layout its position
			// needs.
			viewChild = inflater.inflate(R.layout.classware_ques_right_char_item, null);
			ImageView rightChoiceImage = null;
			CirclePercentageBView rightPercent = null;
			rightChoiceImage = (ImageView)viewChild.findViewById(R.id.imageview_quiz_selection_right_mychoice);
			rightPercent = (CirclePercentageBView)viewChild.findViewById(R.id.circlepercentagebview_quiz_selection_right);
			// As in the plain branch, no selection leaves the marker's visibility as the inflated
			// layout set it.
			if (this.selectedIndex > -1) {
				if (this.selectedIndex != position) {
					rightChoiceImage.setVisibility(View.INVISIBLE);
				} else {
					rightChoiceImage.setVisibility(View.VISIBLE);
				}
			}
			rightPercent.setPercentage(percentage, count);
		} else {
			viewChild = inflater.inflate(R.layout.classware_ques_result_char_item, null);
			ImageView resultChoiceImage = (ImageView)viewChild.findViewById(R.id.imageview_quiz_selection_result_mychoice);
			CirclePercentageView percentageView = (CirclePercentageView)viewChild.findViewById(R.id.circlepercentageview_quiz_selection_result);
			if (this.selectedIndex > -1) {
				if (this.selectedIndex != position) {
					resultChoiceImage.setVisibility(View.INVISIBLE);
				} else {
					resultChoiceImage.setVisibility(View.VISIBLE);
				}
			}
			percentageView.setPercentage(percentage, count);
			// Only plain tiles get the half-height sizing in portrait; the right-answer tile gets
			// no layout params here.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				viewChild.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridView.getHeight()/2));
			}
		}
		return viewChild;
	}

}
