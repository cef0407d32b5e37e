/*
 * Renders each row of a popup list of checkable items. Rows are inflated from the layout in the
 * inherited item configuration, and the text, check and divider views are found by the ids given
 * to the constructor, then cached in a holder kept as the view tag. Each bind sets the background,
 * text colour, check visibility and divider from the item's checked state and its position.
 */
package app.core;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.widget.popwindow.ListPopWindowAdapter;

/**
 * 列表项带有打勾的listadapter
 * 
 */
public class PopWindowListAdapter extends ListPopWindowAdapter
{

	/**
	 * 文本显示控件ID
	 */
	private @IdRes int textViewId;
	/**
	 * 打勾显示控件ID
	 */
	private @IdRes int checkViewId;
	/**
	 * 分割线控件ID
	 */
	private @IdRes int dividerViewId;

	/**
	 * 构造函数
	 * 
	 * @param textViewId
	 * 
	 *            文本显示控件ID
	 * @param checkViewId
	 * 
	 *            打勾显示控件ID
	 * @param dividerViewId
	 * 
	 *            分割线控件ID
	 */
	public PopWindowListAdapter(@IdRes int textViewId,
			@IdRes int checkViewId,
			@IdRes int dividerViewId)
	{
		super();

		this.textViewId = textViewId;
		this.checkViewId = checkViewId;
		this.dividerViewId = dividerViewId;
		
	}
	
	@Override
	public CheckablePopWindowItem getItem(int position)
	{		
		// Narrows the base item; every item held by this adapter must be a CheckablePopWindowItem,
		// or this cast throws ClassCastException.
		return (CheckablePopWindowItem) super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ItemViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ItemViewHolder();

			// Inflated with no parent, so the three ids passed to the constructor must exist in
			// the configured item layout.
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(itemConfiguration.getLayoutResId(), null);

			holder.textView = (TextView) convertView.findViewById(textViewId);
			holder.checkView = (TextView) convertView.findViewById(checkViewId);
			holder.dividerView = convertView.findViewById(dividerViewId);

			// Storing the holder as the tag lets recycled rows skip the findViewById calls on
			// later binds.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemViewHolder) convertView.getTag();
		}

		// Only position 0 gets the configuration's up background; every other row gets the down
		// background.
		if (position == 0)
		{
			convertView.setBackgroundResource(itemConfiguration.getUpDrawableIdResId());
		}
		else
		{
			convertView.setBackgroundResource(itemConfiguration.getDownDrawableIdResId());
		}

		CheckablePopWindowItem item = getItem(position);

		holder.textView.setText(item.getText());

		if (item.isChecked())
		{
			holder.textView.setTextColor(context.getResources().getColor(itemConfiguration.getSelectedColorIdResTd()));
			holder.checkView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.textView.setTextColor(context.getResources().getColor(itemConfiguration.getTextColorResId()));
			// INVISIBLE rather than GONE keeps the check mark's space, so checked and unchecked
			// rows line up.
			holder.checkView.setVisibility(View.INVISIBLE);
		}

		// Only the last row hides its divider; with four items, position 3 gets GONE and positions
		// 0 to 2 VISIBLE.
		if (position == getCount() - 1)
		{
			holder.dividerView.setVisibility(View.GONE);
		}
		else
		{
			holder.dividerView.setVisibility(View.VISIBLE);
		}

		// A zero colour resource id means no line colour is configured, so the divider keeps its
		// own background.
		if (itemConfiguration.getLineColorResId() != 0)
		{
			holder.dividerView.setBackgroundColor(context.getResources().getColor(itemConfiguration.getLineColorResId()));
		}

		return convertView;
	}

	static class ItemViewHolder
	{
		TextView textView;
		TextView checkView;
		View dividerView;
	}

}
