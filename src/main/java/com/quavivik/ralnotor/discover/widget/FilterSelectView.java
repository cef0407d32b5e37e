/*
 * A drop-down filter panel with a left list of top-level categories, a right list of the chosen
 * category's children, and a separate "all" button. setData stores the categories and calls
 * restoreSelection, which marks the category and child preset by setSelectData and puts an "all"
 * child at the front of every category. refreshViews then fills both lists. Clicking a category
 * swaps the children shown on the right. Clicking a child or the "all" button reports an id and a
 * name to OnItemSelectListener, while show and hide slide the content on translationY and toggle a
 * shadow that hides the panel when touched.
 */
package com.quavivik.ralnotor.discover.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.weike.data.model.CategoryVo;
import com.quavivik.ralnotor.widget.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterSelectView extends RelativeLayout implements View.OnClickListener
{
   	
	/**
	 * Right-hand list; its adapter is bound to whichever children list entries points at.
	 */
	private RecyclerView entryRecyclerView;
	
	private RecyclerView categoryRecyclerView;
	
	/**
	 * Styled as selected or unselected only through its text color and background drawable, never
	 * through an isSelect flag.
	 */
	private TextView allTextView;
	
	private Context context;
	
	private View contentView;
	
	/**
	 * Click target for the "all" button; onClick recognises it by the id R.id.content_all.
	 */
	private View allContentView;
	
	/**
	 * Made visible only when a show animation ends, so touches during the slide do not reach it.
	 */
	private View shadowView;
	
	private LinearLayoutManager entryLayoutManager;
	
	private LinearLayoutManager categoryLayoutManager;
	
	private CategoryAdapter entryAdapter;
	
	private CategoryAdapter categoryAdapter;
	
	private OnItemSelectListener onItemSelectListener;
	
	private FilterDismissListener onDismissListener;
	
	/**当前选择的category index**/
	private int selectedCategoryIndex = -1;
	
	/**
	 * Position of the highlighted child inside the children of the category at
	 * previousCategoryIndex, which may differ from the category currently shown; -1 means no child
	 * is highlighted.
	 */
	private int selectedEntryIndex = -1;
	
	/**
	 * 当前外面显示的外乃数据的分类位置
	 */
	private int previousCategoryIndex = -1;
	
	private List<CategoryVo> categories;
	
	/**
	 * Same list object as the shown category's children, so setting isSelect through it also
	 * changes the data held in categories.
	 */
	private List<CategoryVo> entries;
	
	/**
	 * An id that matches no category, a negative one included, selects the first category. A
	 * negative selectedChildId makes restoreSelection highlight the "all" button instead.
	 */
	private long selectedCategoryId = 0;
	
	private long selectedChildId = -1;
	
	public FilterSelectView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	public FilterSelectView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public FilterSelectView(Context context)
	{
		super(context);
		init(context);
	}
	
	/**
	 * inflate must come first because findViews looks the children up in the inflated layout, and
	 * bindListeners needs the views findViews assigns.
	 */
	private void init(Context context)
	{
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.discover_filter_select_view, this);
		findViews();
		bindListeners();
	}

	
	private void findViews()
	{
		contentView = findViewById(R.id.content);
		allContentView = findViewById(R.id.content_all);
		allTextView = (TextView) findViewById(R.id.tv_all);
		categoryRecyclerView = (RecyclerView) findViewById(R.id.weike_category_recyclerview);
		entryRecyclerView = (RecyclerView) findViewById(R.id.weike_entry_recyclerview);
		// Declares that content changes do not alter the RecyclerView's own size, so per-item
		// updates skip resizing it.
		categoryRecyclerView.setHasFixedSize(true);
		entryRecyclerView.setHasFixedSize(true);
		shadowView = findViewById(R.id.shadow_view);
		
	}
	
	private void bindListeners()
	{
		// Consumes every touch event and calls hide for each one, not only for a completed tap.
		shadowView.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hide();
				return true;
			}
			
		});
		
		allContentView.setOnClickListener(this);
	}
	
	/**
	 * A null or empty list is ignored and leaves the previous data in place. Otherwise the list is
	 * kept by reference and changed in place: children lists get an extra "all" item and isSelect
	 * flags are set. setSelectData must therefore run before this for its ids to apply.
	 */
	public void setData(List<CategoryVo> categories)
	{
		if (categories == null || categories.size() == 0)
		{
			return;// empty data
		}
		
		this.categories = categories;
		
		restoreSelection();
		refreshViews();
	}
	
	/**
	 * 设置初始选择的分类信息
	 * @param categoryId
	 * @param childId
	 */
	public void setSelectData(long categoryId, long childId)
	{
		this.selectedCategoryId = categoryId;
		this.selectedChildId = childId;
	}
	
	/**
	 * The category list goes first; updateEntryList indexes categories with selectedCategoryIndex,
	 * which restoreSelection has already made valid.
	 */
	private void refreshViews()
	{
		updateCategoryList();
		updateEntryList();
	}
	
	/**
	 * Example: categories with ids 10, 20 and 30, selectedCategoryId 20 and childId 5. The
	 * category index becomes 1 and each category gets an "all" child at index 0 carrying its own
	 * id. A child with id 5 that was at position 2 is now at 3, so selectedEntryIndex becomes 3.
	 * Because the "all" child copies the parent id, a childId equal to the parent id matches index
	 * 0 first.
	 */
	private void restoreSelection()
	{
		long categoryId = selectedCategoryId;
		long entry = selectedChildId;
		CategoryVo categoryVo;
		for (int i = 0; i < categories.size(); i++)
		{
			categoryVo = categories.get(i);
			// The loop does not stop on a match, so when ids repeat the last matching category
			// wins.
			if (categoryVo.getCategoryId() == categoryId)
			{
				selectedCategoryIndex = i;
			}
			if (categoryVo.getChildren() == null)
			{
				categoryVo.setChildren(new ArrayList<CategoryVo>());
			}
			CategoryVo vo = new CategoryVo();
			vo.setCategoryId(categoryVo.getCategoryId());
			vo.setCategoryName(getResources().getString(R.string.discover_all_text));
			categoryVo.getChildren().add(0, vo);
		}
		// Both indices start equal, so the highlighted child belongs to the category that is
		// shown.
		previousCategoryIndex = selectedCategoryIndex== -1 ? 0 : selectedCategoryIndex;
		selectedCategoryIndex = previousCategoryIndex;
		categories.get(selectedCategoryIndex).isSelect = true;
		
		// A non-negative childId that matches nothing leaves selectedEntryIndex at -1, so neither
		// a child nor the "all" button is highlighted.
		if (entry >= 0)
		{
			List<CategoryVo> entries = categories.get(selectedCategoryIndex).getChildren();
			for (int i = 0; i < entries.size(); i++)
			{
				CategoryVo vo = entries.get(i);
				if (vo.getCategoryId() == entry)
				{
					selectedEntryIndex = i;
					break;
				}
			}
			
			if (selectedEntryIndex != -1)
			{
				categories
				.get(selectedCategoryIndex)
				.getChildren()
				.get(selectedEntryIndex).isSelect = true;
			}
		}
		else
		{
			allTextView.setTextColor(getResources().getColor(R.color.cc_app_color));
			allTextView.setBackgroundResource(R.drawable.discover_filter_btn_bg);
		}
	}
	
	
	/**
	 * The layout manager and adapter are created on the first call and reused after; later calls
	 * hand the adapter the current list and redraw every row. Scrolling brings the selected
	 * category into view.
	 */
	private void updateCategoryList()
	{
		if (categoryLayoutManager == null)
		{
			categoryLayoutManager = new LinearLayoutManager(context,
					LinearLayoutManager.VERTICAL, false);
			categoryRecyclerView.setLayoutManager(categoryLayoutManager);
		}
		
		if (categoryAdapter == null)
		{
			categoryAdapter = new CategoryAdapter(categories, true);
			categoryAdapter.setOnItemClickListener(categoryClickListener);
			categoryRecyclerView.setAdapter(categoryAdapter);
		}
		else
		{
			categoryAdapter.updateData(categories);
			categoryAdapter.notifyDataSetChanged();
		}
		
		if (categoryRecyclerView.getVisibility() != View.VISIBLE)
		{
			categoryRecyclerView.setVisibility(View.VISIBLE);
		}
		
		if (selectedCategoryIndex != -1)
		{
			categoryLayoutManager.scrollToPosition(selectedCategoryIndex);
		}
	}
	
	/**
	 * Runs on every category change, so entries is repointed to the newly selected category's
	 * children before the adapter gets it.
	 */
	private void updateEntryList()
	{
		entries = categories.get(selectedCategoryIndex).getChildren();
		
		if (entryLayoutManager == null)
		{
			entryLayoutManager = new LinearLayoutManager(context,
					LinearLayoutManager.VERTICAL, false);
			entryRecyclerView.setLayoutManager(entryLayoutManager);
		}
		
		if (entryAdapter == null)
		{
			entryAdapter = new CategoryAdapter(entries, false);
			entryAdapter.setOnItemClickListener(entryClickListener);
			entryRecyclerView.setAdapter(entryAdapter);
		}
		else
		{
			entryAdapter.updateData(entries);
			entryAdapter.notifyDataSetChanged();
		}
		
		if (entryRecyclerView.getVisibility() != View.VISIBLE)
		{
			entryRecyclerView.setVisibility(View.VISIBLE);
		}
		
		if (selectedEntryIndex != -1)
		{
			entryLayoutManager.scrollToPosition(selectedEntryIndex);
		}
	}
	
	public void setOnItemSelectListener(OnItemSelectListener listener)
	{
		this.onItemSelectListener = listener;
	}
	
	public void setOnDismissListener(FilterDismissListener listener)
	{
		this.onDismissListener = listener;
	}
	
	/**
	 * Reads this view's own visibility, which the animation sets to VISIBLE when a show starts and
	 * to INVISIBLE when a hide ends; during a hide slide this still returns true.
	 */
	public boolean isShowing()
	{
		return getVisibility() == View.VISIBLE;
	}
	
	public void show()
	{
		animateTranslation(allContentView, true, true);
		animateTranslation(contentView, true, true);
	}
	
	/**
	 * The dismiss listener is called at once, before the slide-out animation has finished.
	 */
	public void hide()
	{
		animateTranslation(allContentView, false, true);
		animateTranslation(contentView, false, true);
		if (onDismissListener != null)
		{
			onDismissListener.onDismiss();
		}
	}
	
	/**
	 * Receives the adapter position of the tapped row.
	 */
	interface OnCategoryClickListener
	{
		public void onItemClick(int position);
	}
	
	/**
	 * Tapping the category already selected does nothing. Otherwise the old and new flags swap,
	 * and Boolean payloads make the adapter recolor just those two rows. The right list is then
	 * rebound. selectedEntryIndex and previousCategoryIndex stay as they were, so a highlighted
	 * child remains recorded against its own category.
	 */
	private OnCategoryClickListener categoryClickListener = new OnCategoryClickListener()
	{
		@Override
		public void onItemClick(int position) {
			if (position != selectedCategoryIndex)
			{
				if (selectedCategoryIndex != -1)
				{
					categories.get(selectedCategoryIndex).isSelect = false;
					categoryAdapter.notifyItemChanged(selectedCategoryIndex, false);
				}
				categories.get(position).isSelect = true;
				categoryAdapter.notifyItemChanged(position, true);
				selectedCategoryIndex = position;
				updateEntryList();
			}
		}
	};
	
	/**
	 * Reports the tap first, even when the same child is tapped again. An "all" child is reported
	 * with its parent's id and its parent's name in place of the "all" label.
	 */
	private OnCategoryClickListener entryClickListener = new OnCategoryClickListener()
	{
		@Override
		public void onItemClick(int position) {
			if (onItemSelectListener != null)
			{
				String text = entries.get(position).getCategoryName();
				if (TextUtils.equals(text, getResources().getString(R.string.discover_all_text)))
				{
					text = categories.get(selectedCategoryIndex).getCategoryName();
				}
				onItemSelectListener.onItemSelected(entries.get(position).getCategoryId(), text);
			}
			
			// Example: child 2 was picked in category 0, and the user opens category 1 and taps
			// position 2. previousCategoryIndex 0 differs from selectedCategoryIndex 1, so the old
			// flag in category 0 is cleared. That clear sends no notification because category 0's
			// list is not on screen.
			if (position != selectedEntryIndex || previousCategoryIndex != selectedCategoryIndex)
			{
				
				if (selectedEntryIndex != -1)
				{
					categories.get(previousCategoryIndex).getChildren().get(selectedEntryIndex).isSelect = false;
					if (previousCategoryIndex == selectedCategoryIndex)
					{
						entryAdapter.notifyItemChanged(selectedEntryIndex, false);
					}
				}
				else
				{
					allTextView.setTextColor(getResources().getColor(R.color.discover_home_indicator_select_color));
					allTextView.setBackgroundResource(R.drawable.discover_filter_btn_nomal_bg);
				}
				entries.get(position).isSelect = true;
				entryAdapter.notifyItemChanged(position, true);
				previousCategoryIndex = selectedCategoryIndex;
				selectedEntryIndex = position;
			}
		}
	};
	
	/**
	 * Serves both lists: with highlightBackground true, as for categories, a selected row gets a
	 * white background; with it false, as for entries, a selected row gets colored title text.
	 */
	class CategoryAdapter extends BaseRecyclerViewAdapter<CategoryVo>
	{

		/* 点击事件 */
		private OnCategoryClickListener clickListener;
		
		private boolean highlightBackground;
		
		public CategoryAdapter(List<CategoryVo> mDataList, boolean highlightBackground) {
			super(mDataList);
			this.highlightBackground = highlightBackground;
		}
		
		/**
		 * Only swaps the list reference; the caller has to notify the adapter afterwards.
		 */
		public void updateData(List<CategoryVo> data)
		{
			this.mDataList = data;
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View mView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.discover_category_select_item, parent, false);
			RecyclerView.ViewHolder viewHolder = new CategoryViewHolder(mView);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads)
		{
			
			// With no payload the row gets the superclass's full bind. A Boolean payload from the
			// click listeners only recolors the row and leaves its text and click listener alone.
			if (payloads.isEmpty() || payloads.size() == 0)
			{
				super.onBindViewHolder(holder, position, payloads);
				return;
			}
			
			for (Object p : payloads)
            {
				if (p instanceof Boolean) {
					boolean selected = (Boolean) p;
					if (highlightBackground)
					{
						// The unselected value 0 is a fully transparent color.
						int color = selected ? holder.itemView.getContext().getResources().getColor(R.color.discover_white) : 0;
						holder.itemView.setBackgroundColor(color);
					}
					else
					{
						int color = holder.itemView.getContext().getResources().getColor(
								selected ? R.color.discover_app_color :
									R.color.discover_list_item_title);
						((CategoryViewHolder)holder).titleView.setTextColor(color);
					}
				}
            }
		}
		
		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onItemClick(position);
					}
				}
			});
			if (holder instanceof CategoryViewHolder) {
				CategoryVo vo = mDataList.get(position);
				CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
				viewHolder.reset();
				viewHolder.titleView.setText(vo.getCategoryName());
				viewHolder.titleView.setTag(vo.getCategoryId());
				
				if (highlightBackground)
					{
						int color = vo.isSelect ? holder.itemView.getContext().getResources().getColor(R.color.discover_white) : 0;
						holder.itemView.setBackgroundColor(color);
					}
					else
					{
						int color = holder.itemView.getContext().getResources().getColor(
								vo.isSelect ? R.color.discover_app_color :
									R.color.discover_list_item_title);
						((CategoryViewHolder)holder).titleView.setTextColor(color);
					}
			}
		}

		public void setOnItemClickListener(OnCategoryClickListener listener){
			this.clickListener = listener;
		}
	}
	
	/**
	 * reset restores the unselected look with a transparent background, empty text and the default
	 * title color. A full bind calls it first so recycled rows do not keep another item's
	 * highlight.
	 */
	static class CategoryViewHolder extends RecyclerView.ViewHolder {

		/* 标题 */
		TextView titleView;

		public CategoryViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.textview);
		}

		public void reset() {
			itemView.setBackgroundColor(Color.TRANSPARENT);
			titleView.setText("");
			titleView.setTextColor(itemView.getContext().getResources().getColor(R.color.discover_list_item_title));
		}
		
	}
	
	public interface OnItemSelectListener
    {
        public void onItemSelected(long categoryId, String categoryName);
    }
	
	public interface FilterDismissListener
    {
        public void onDismiss();
    }

	/**
	 * Highlights the "all" button and clears any highlighted child's flag, notifying the adapter
	 * only when that child's category is the one shown. It then reports id 0 with the button's
	 * text.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.content_all)
		{
			allTextView.setTextColor(getResources().getColor(R.color.cc_app_color));
			allTextView.setBackgroundResource(R.drawable.discover_filter_btn_bg);
			if (selectedEntryIndex != -1)
			{
				categories.get(previousCategoryIndex).getChildren().get(selectedEntryIndex).isSelect = false;
				if (previousCategoryIndex == selectedCategoryIndex)
				{
					entryAdapter.notifyItemChanged(selectedEntryIndex, false);
				}
			}
			// Setting previousCategoryIndex to -1 makes the next child tap pass the check in
			// entryClickListener, which then takes the branch that unstyles the "all" button.
			previousCategoryIndex = selectedEntryIndex = -1;
			if (onItemSelectListener != null)
			{
				onItemSelectListener.onItemSelected(0, allTextView.getText().toString());
			}
		}
	}
	
	/**
	 * Starts from the current translation, so a slide that interrupts another one continues from
	 * where it stopped. The target is 0 for show; for hide it is minus the height when fromEnd is
	 * true, otherwise plus the height. For example, a 400-pixel view hides from 0 to -400 over 150
	 * ms; every caller passes fromEnd true.
	 */
	private void animateTranslation(
			final View target, final boolean show, final boolean fromEnd)
	{
		if (target == null)
		{
			return;
		}
		
		float from = target.getTranslationY();
		float to = show ? 0f : fromEnd ? -target.getHeight() : target.getHeight();
		ObjectAnimator anim = ObjectAnimator.ofFloat(target, "translationY",
			new float[] { from, to }).setDuration(150);
		
		if (anim.getListeners() == null || anim.getListeners().size() == 0)
		{
			anim.addListener(new Animator.AnimatorListener()
			{		
				@Override
				public void onAnimationStart(Animator animation)
				{
					// show and hide each animate two views, so these callbacks run twice per call.
					// The shadow is hidden while moving and reappears only after a show ends.
					shadowView.setVisibility(View.INVISIBLE);
					if (show)
					{
						setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}
				
				@Override
				public void onAnimationEnd(Animator animation)
				{
					if (show)
					{
						shadowView.setVisibility(View.VISIBLE);
					}
					else
					{
						setVisibility(View.INVISIBLE);
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation)
				{
				}
			});
		}
		
		anim.start();
	}
	
}
