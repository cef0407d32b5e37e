/*
 * Drives a two-level expandable list where each group row and child row has a select icon, and all
 * selection state lives on the CatalogueGroup and CatalogueChild objects in the list passed in.
 * Row labels come from the name provider. A null name, or no provider, shows a placeholder view
 * instead. Tapping a group flips it and all its children, then reports the ids of the enabled
 * children. Tapping a child flips only that child and, on deselect, clears its group's flag. A
 * group with id 0 gets a hidden header, so its children appear without one.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程缓存目录适配器
 */
public class CatalogueAdapter extends BaseExpandableListAdapter {

    /**
     * Kept as passed in, so positions index straight into the caller's list and toggles write back
     * to its objects.
     */
    private List<CatalogueGroup> groups;
    /**
     * May be null, in which case every row shows its placeholder.
     */
    private CatalogueNameProvider nameProvider;
    /**
     * May be null; clicks still change selection state but nothing is reported.
     */
    private CatalogueSelectListener selectListener;

    public CatalogueAdapter(List<CatalogueGroup> groups , CatalogueNameProvider nameProvider, CatalogueSelectListener selectListener){
        this.groups = groups;
        this.nameProvider = nameProvider;
        this.selectListener = selectListener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        // Inflate and cache a holder only for a fresh row; recycled rows bring their holder in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_expandlist_item_group, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
            viewHolder.groupName = (TextView) convertView.findViewById(R.id.catalogue_group_name);
            viewHolder.indicator = convertView.findViewById(R.id.catalogue_group_indicator);
            viewHolder.placeHolder = convertView.findViewById(R.id.place_holder);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        final CatalogueGroup catalogueGroup = groups.get(groupPosition);
        // Id 0 hides the header: the row is GONE, its height is forced to 1 pixel, and no click
        // listeners are set in this branch.
        if (catalogueGroup.getId() == 0 ){
            convertView.setVisibility(View.GONE);
            convertView.getLayoutParams().height = 1;
        }else {
            convertView.setVisibility(View.VISIBLE);
            // The height is set back to 50dp because a recycled row may come from the id-0 branch
            // with a height of 1.
            convertView.getLayoutParams().height = DensityUtils.dpToPx(parent.getContext(),50f);
            // Disabled by default; only the named branch below enables it, and then only when the
            // group is not disabled.
            viewHolder.selectIcon.setEnabled(false);
            if (nameProvider != null && nameProvider.getGroupName(catalogueGroup.getId()) != null){
                viewHolder.selectIcon.setSelected(catalogueGroup.isSelected());
                viewHolder.selectIcon.setEnabled(!catalogueGroup.isDisabled());
                viewHolder.indicator.setSelected(isExpanded);
                final String name = nameProvider.getGroupName(catalogueGroup.getId());
                // The number is 1-based, so the group at position 0 is shown as 1 in the format
                // string.
                viewHolder.groupName.setText(parent.getContext().getString(R.string.cc_course_cache_catalogue_group_name_format ,groupPosition+1, name));
                viewHolder.placeHolder.setVisibility(View.GONE);
                viewHolder.indicator.setVisibility(View.VISIBLE);
            }else{
                viewHolder.placeHolder.setVisibility(View.VISIBLE);
                viewHolder.indicator.setVisibility(View.INVISIBLE);
            }
            final GroupViewHolder groupHolder = viewHolder;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: an unselected group with three children, one of them disabled,
                    // becomes selected. All three children are set selected, but ids holds only
                    // the two enabled ones.
                    boolean selected = !catalogueGroup.isSelected();
                    catalogueGroup.setSelected(selected);
                    groupHolder.selectIcon.setSelected(selected);
                    List<CatalogueChild> children = catalogueGroup.getChildren();
                    List<Long> ids = new ArrayList<>();
                    for (CatalogueChild child : children){
                        child.setSelected(selected);
                        if (!child.isDisabled())
                            ids.add(child.getId());
                    }
                    notifyDataSetChanged();
                    // Nothing is reported when the group has no enabled children.
                    if (selectListener != null && ids.size() > 0)
                        selectListener.onGroupChildrenSelected(groupPosition ,ids , selected);
                }
            };
            viewHolder.selectIcon.setOnClickListener(listener);
            viewHolder.groupName.setOnClickListener(listener);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_expandlist_item_cache_lesson, parent, false);
            viewHolder = new ChildViewHolder();
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.child_name);
            viewHolder.placeHolder = convertView.findViewById(R.id.place_holder);
            viewHolder.paddingHolder = convertView.findViewById(R.id.padding_holder);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Children of a group with a positive id get the padding view; children under an id-0
        // group, whose header is hidden, do not.
        boolean hasGroupName = groups.get(groupPosition).getId() > 0;
        viewHolder.paddingHolder.setVisibility(hasGroupName ? View.VISIBLE : View.GONE);
        final CatalogueChild child = groups.get(groupPosition).getChildren().get(childPosition);
        // The row starts disabled and is enabled only when a name is found and the child is not
        // disabled; a disabled view does not fire the click listener set below.
        convertView.setEnabled(false);
        if(nameProvider != null && nameProvider.getLessonName(child.getId()) != null){
            viewHolder.placeHolder.setVisibility(View.GONE);
            viewHolder.selectIcon.setSelected(child.isSelected());
            viewHolder.selectIcon.setEnabled(!child.isDisabled());
            String name = nameProvider.getLessonName(child.getId());
            viewHolder.nameText.setText(parent.getContext()
                    .getString(R.string.cc_course_cache_catalogue_child_name_format ,child.getIndex() ,name));
            convertView.setEnabled(!child.isDisabled());
        }else {
            viewHolder.placeHolder.setVisibility(View.VISIBLE);
        }
        final ChildViewHolder vHolder = viewHolder;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !child.isSelected();
                child.setSelected(selected);
                vHolder.selectIcon.setSelected(selected);
                if (selectListener != null)
                    selectListener.onChildSelected(groupPosition ,childPosition , child.getId() , selected);
                // Deselecting a child clears the group flag and redraws, so the group icon turns
                // off. Selecting never sets the flag back, even when every sibling ends up
                // selected.
                if (!selected){
                    groups.get(groupPosition).setSelected(false);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // False, so child taps are handled by the row's own click listener rather than by the
        // list's child-click callback.
        return false;
    }

    static class GroupViewHolder{
        private ImageView selectIcon;
        private TextView groupName;
        private View indicator;
        private View placeHolder;
    }

    static class ChildViewHolder{
        private ImageView selectIcon;
        private TextView nameText;
        private View placeHolder;
        private View paddingHolder;
    }

    /**
     * onGroupChildrenSelected receives the ids of enabled children only; onChildSelected gets both
     * positions and the child id.
     */
    public interface CatalogueSelectListener{
        void onGroupChildrenSelected(int groupPosition , List<Long> ids , boolean selected);
        void onChildSelected(int groupPosition , int childPosition ,long id ,  boolean selected);
    }

    /**
     * A null return marks the name as unknown and makes the row show its placeholder.
     */
    public interface CatalogueNameProvider{
        String getGroupName(int groupId);
        String getLessonName(long lessonId);
    }
}
