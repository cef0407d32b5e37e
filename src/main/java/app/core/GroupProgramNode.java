/*
 * Common base for the list node types here, tying the expandable adapter's group bean to
 * GroupProgramListItemVo children.
 */
package app.core;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.widget.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;

public abstract class GroupProgramNode implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<GroupProgramListItemVo> {
}
