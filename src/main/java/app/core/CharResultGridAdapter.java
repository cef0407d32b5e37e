/*
 * Binds result tiles for a grid, one per choice, each showing that choice's share of all counted
 * answers and a marker on the user's own pick. The constructor and updateCounts keep totalCount
 * equal to the sum of counts. getView turns each position's count into a whole percentage of that
 * total. In portrait each tile is sized to half the grid's height.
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
import com.quavivik.ralnotor.lib.quiz.view.CirclePercentageView;

public class CharResultGridAdapter extends BaseAdapter {

	private LayoutInflater inflater			= null;
	private String[] choices 				= new String[0];
	private int selectedIndex 				= -1;
	/**
	 * May be shorter than choices; positions past its end are shown with a count of zero.
	 */
	private int[] counts 					= new int[0];
	private int totalCount 					= 0;
	private GridView gridView				= null;
	private Context context					= null;
	
	public CharResultGridAdapter(Context context, String[] choices, int selectedIndex,
			int[] counts, GridView grid) {
		inflater = LayoutInflater.from(context);
		if (choices != null)
			this.choices = choices;
		if (counts != null)
			this.counts = counts;
		this.selectedIndex = selectedIndex;
		int length = this.counts.length;
		for (int i = 0; i < length; i++) {
			totalCount += this.counts[i];
		}
		this.gridView	= grid;
		this.context	= context;
	}
	
	/**
	 * Replaces the counts and re-sums the total from zero; a null array leaves both unchanged.
	 * Tiles show the new numbers only when the grid binds them again.
	 */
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classware_ques_result_char_item, null);
			CharResultHolder holder = new CharResultHolder();
			holder.choiceImage = (ImageView)convertView.findViewById(R.id.imageview_quiz_selection_result_mychoice);
			holder.percentageView = (CirclePercentageView)convertView.findViewById(R.id.circlepercentageview_quiz_selection_result);
			convertView.setTag(holder);
		}
		CharResultHolder holder = (CharResultHolder)convertView.getTag();
		// With no selection (-1) the marker visibility is not touched, so it keeps whatever the
		// layout or a recycled view already had.
		if (this.selectedIndex > -1) {
			if (this.selectedIndex != position) {
				holder.choiceImage.setVisibility(View.INVISIBLE);
			} else {
				holder.choiceImage.setVisibility(View.VISIBLE);
			}
		}
		int count = position < counts.length ? counts[position] : 0;
		int percentage = 0;
		if (totalCount > 0) {
			// Integer division rounds down, so counts {1, 199} give 100/200 = 0 for the first
			// tile. The next step lifts any nonzero count to at least 1 percent.
			percentage = count * 100 / totalCount;
			if (percentage == 0 && count != 0) {
				percentage = 1;
			}
			if (percentage == 100 && count != totalCount) {
				percentage = 99;
			}
		}
		holder.percentageView.setPercentage(percentage, count);
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Half the grid's height per tile gives two rows in portrait; the height is read when
			// the tile is bound.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridView.getHeight()/2));
		}
		return convertView;
	}
	
	private class CharResultHolder {
		ImageView choiceImage;
		CirclePercentageView percentageView;
	}
	
	
	
}
