/*
 * Shows a two-level course filter in two lists, one of groups and one with the children of the
 * selected group. Both constructors build the lists through initView, but only the four-argument
 * one supplies data and starting indexes. Clicking a group only marks it and swaps the child
 * list's contents. Clicking a child records both indexes, refreshes both adapters and, if a
 * listener is set, reports the current group and the clicked child.
 */
package com.quavivik.ralnotor.module.course.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.course.adapter.ConditionAdapter;
import com.quavivik.ralnotor.module.course.adapter.GroupConditionAdapter;
import com.quavivik.ralnotor.module.course.object.ConditionItem;
import com.quavivik.ralnotor.module.course.object.GroupCondition;

import java.util.List;

import app.core.ConditionSelectListener;

/**
 * 课程筛选popView
 */
public class CourseCategoryPopupView extends LinearLayout {

	private static final String TAG = CourseCategoryPopupView.class.getSimpleName();
	/**
	 * 条目筛选监听器
	 */
	private ConditionSelectListener onSelectListener;
	/**
	 * 填充布局加载器
	 */
	private LayoutInflater layoutInflater;
	/**
	 * 父级条目适配器
	 */
	private GroupConditionAdapter groupAdapter;
	/**
	 * 子级条目适配器
	 */
	private ConditionAdapter childAdapter;
	/**
	 * 解析的条目集合
	 */
	private List<GroupCondition> groups;
	/**
	 * 子级条目
	 */
	private ListView childListView;
	/**
	 * 选中的父类目序号
	 */
	private int selectedGroupIndex = 0;
	/**
	 * 选中的子类目序号
	 */
	private int selectedChildIndex = 0;

	/**
	 * Layout constructor: groups stays null, so initView gives both adapters null data.
	 */
	public CourseCategoryPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The indexes are stored before initView runs because initView reads them to pick the starting
	 * children and the scroll positions of both lists.
	 */
	public CourseCategoryPopupView(Context context, List<GroupCondition> conditionList, int defaultGroupIndex, int defaultChildIndex) {
		super(context);
		groups = conditionList;
		selectedGroupIndex = defaultGroupIndex;
		selectedChildIndex = defaultChildIndex;
		initView(context);
	}

	/**
	 * 页面资源初始化
	 *
	 * @param context 上下文
	 */
	private void initView(Context context) {
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.course_filter_layout, this, true);
		// 父级列表
		ListView groupListView = (ListView) findViewById(R.id.lv_double_list_group);
		// 子级列表
		childListView = (ListView) findViewById(R.id.lv_double_list_child);

		// selectedGroupIndex must be below groups.size() whenever the list is non-empty, since get
		// is called on it. For example, three groups with index 1 take the else branch and show
		// the children of the second group.
		if (groups == null || groups.size() <= 0 || groups.get(selectedGroupIndex) == null) {
			childAdapter = new ConditionAdapter(context, null);
			groupAdapter = new GroupConditionAdapter(context, null);
		} else {
			// 默认子级条目
			childAdapter = new ConditionAdapter(context, groups.get(selectedGroupIndex).getChildren());
			// 父级条目适配器
			groupAdapter = new GroupConditionAdapter(context, groups);
		}
		// 子级适配器赋值并且填充布局信息
		childAdapter.setSelectedCategory(selectedGroupIndex, selectedChildIndex);
		childListView.setAdapter(childAdapter);
		childListView.setSelection(selectedChildIndex);
		// 子级条目点击事件
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read by position from the child adapter. The group reported below is
				// whichever group the group click handler last selected, or the starting one.
				final ConditionItem item = (ConditionItem) childAdapter.getItem(position);
				selectedChildIndex = position;
				childAdapter.setSelectedCategory(selectedGroupIndex, selectedChildIndex);
				// Both adapters are given the group that owns the clicked child, and both are then
				// refreshed so the two lists redraw together.
				groupAdapter.setDefaultPosition(selectedGroupIndex);
				childAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
				if (null != onSelectListener) {
					onSelectListener.onConditionItemSelected(groups.get(selectedGroupIndex), item);
				}
			}
		});
		// 父级设置默认位置
		groupAdapter.setDefaultPosition(selectedGroupIndex);
		groupListView.setAdapter(groupAdapter);
		groupListView.setSelection(selectedGroupIndex);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A group click neither resets selectedChildIndex nor calls the listener. The
				// child adapter gets the new group index along with that group's children, and
				// only a child click reports a selection.
				selectedGroupIndex = position;
				groupAdapter.setSelectedPosition(position);
				childAdapter.setCategory(position, groups.get(position).getChildren());
			}
		});
	}

	/**
	 * 设置条目监听器
	 *
	 * @param onSelectListener 监听器
	 */
	public void setCourseCategoryPopupOnSelectListener(ConditionSelectListener onSelectListener) {
		// Replaces any earlier listener. Null is allowed: the child click handler checks for it
		// and then skips the callback.
		this.onSelectListener = onSelectListener;
	}

}
