/*
 * Shows lettered option tiles for a question and forwards taps to the owning question fragment.
 * While selectedIndex is -1, each tile's container calls fragment.onOptionChosen with its
 * position. Once setSelectedIndex stores zero or more, clicks are removed, the chosen tile gets
 * the pressed background and the rest get the plain circle. release drops the held references when
 * the adapter is no longer needed.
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
import android.widget.LinearLayout;

import com.quavivik.ralnotor.lib.quiz.R;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuestionFragment;

public class CharSelectionAdapter extends BaseAdapter {

	private LayoutInflater inflater			= null;
	private String[] choices 				= new String[0];
	private ClasswareQuestionFragment fragment = null;
	private GridView gridView				= null;
	private Context context					= null;
	private boolean answered				= false;
	/**
	 * -1 means nothing is chosen yet, which keeps the tiles clickable.
	 */
	private int selectedIndex				= -1;
	
	public CharSelectionAdapter(Context context, String[] choices, ClasswareQuestionFragment fragment, GridView grid) {
		inflater = LayoutInflater.from(context);
		this.context	= context;
		this.gridView	= grid;
		if (choices != null)
			this.choices = choices;
		this.fragment = fragment;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classware_ques_selection_char_item, null);
			CharSelectionHolder holder = new CharSelectionHolder();
			holder.image = (ImageView)convertView.findViewById(R.id.imageview_quiz_selection_char);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.linearlayout_quiz_selection_char);
			convertView.setTag(holder);
		}
		CharSelectionHolder holder = (CharSelectionHolder)convertView.getTag();
		// Only positions 0 to 3 get a letter image; later positions keep whatever background the
		// layout or a recycled view had.
		switch (position) {
		case 0:
			holder.image.setBackgroundResource(R.drawable.a);
			break;
		case 1:
			holder.image.setBackgroundResource(R.drawable.b);
			break;
		case 2:
			holder.image.setBackgroundResource(R.drawable.c);
			break;
		case 3:
			holder.image.setBackgroundResource(R.drawable.d);
			break;
		default:	
			break;
		}
		
		if (this.selectedIndex > -1) {
			// Cleared explicitly because a recycled view may still carry a listener set before an
			// option was chosen.
			holder.layout.setOnClickListener(null);
			if (this.selectedIndex == position) {
				holder.layout.setBackgroundResource(R.drawable.selection_press);
			} else {
				holder.layout.setBackgroundResource(R.drawable.selection_circle);
			}
		} else {
			// position is final, so the listener reports the row it was bound to.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.onOptionChosen(position);
				}
			});
		}
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridView.getHeight()/2));
		}
		return convertView;
	}
	
	/**
	 * After this, choices, fragment, context and gridView are null, so the adapter must not be
	 * asked to count or bind rows again.
	 */
	public void release() {
		choices = null;
		fragment = null;
		context = null;
		gridView = null;
	}
	
	/**
	 * Takes effect on the next getView calls; any index from 0 up locks every tile.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	private class CharSelectionHolder {
		ImageView image;
		LinearLayout layout;
	}
	
}
