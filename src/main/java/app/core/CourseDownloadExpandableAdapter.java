/*
 * Binds downloaded lessons into a two-level list: each CourseGroupItem is a header, and its
 * lessons are the DownloadInfoExt list stored in childrenMap under that group's key. Group rows
 * show the class name and, for timed groups, an arrow plus an expiry or expired description. Child
 * rows show the name, file size, saved play progress, a new-download dot, an error line and a play
 * icon that turns grey when a timed group is no longer valid. The caller owns both collections and
 * calls notifyDataSetChanged after changing them; setCheckBoxVisibility toggles the selection
 * checkboxes on every child row and triggers that refresh itself.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.download.object.DownloadInfoExt;

import java.util.List;
import java.util.Map;

public class CourseDownloadExpandableAdapter extends BaseExpandableListAdapter {
    private final String TAG = CourseDownloadExpandableAdapter.class.getName();
    private LayoutInflater inflater;
    private List<CourseGroupItem> groups;
    /**
     * Keyed by CourseGroupItem.getGroupKey(); every group in groups needs a list here.
     */
    private Map<String, List<DownloadInfoExt>> childrenMap;
    private Context context;

    /**
     * Applied to every child checkbox on each bind, so one value governs the whole list.
     */
    private int checkBoxVisibility = View.GONE;
    boolean editing = false;

    public CourseDownloadExpandableAdapter(Context context, List<CourseGroupItem> groups, Map<String, List<DownloadInfoExt>> childrenMap) {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A group key with no map entry yields null, and the next line then throws
        // NullPointerException; getChildrenCount does the same lookup.
        List<DownloadInfoExt> childs = childrenMap.get(groups.get(groupPosition).getGroupKey());

        return childs.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final DownloadInfoExt child = (DownloadInfoExt)getChild(groupPosition, childPosition);
        final CourseGroupItem groupItem = groups.get(groupPosition);
        CourseChildViewHolder childViewHolder = new CourseChildViewHolder();

        // A fresh row is inflated only when no recycled view is offered; its views are looked up
        // once and cached on the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cc_content_download_list_child_item, null);

            childViewHolder.lessonNameText = (TextView)convertView.findViewById(R.id.tv_child_item_lesson_name);
            childViewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_child_item_isselect);
            childViewHolder.playProgressText = (TextView)convertView.findViewById(R.id.tv_child_item_lesson_playprogress);
            childViewHolder.fileSizeText = (TextView)convertView.findViewById(R.id.tv_child_item_lesson_filesize);
            childViewHolder.actionLayout = convertView.findViewById(R.id.layout_child_item_action);
            childViewHolder.tipsIcon = convertView.findViewById(R.id.iv_child_item_tips);
            childViewHolder.errorDescText = convertView.findViewById(R.id.tv_child_item_errdesc);
            childViewHolder.normalDescView = convertView.findViewById(R.id.tv_child_item_normal_desc);
            childViewHolder.actionIcon = convertView.findViewById(R.id.action_iv);
            convertView.setTag(childViewHolder);
        } else {
            // Recycled rows keep whatever text, colours and visibility a previous lesson left, so
            // each branch below sets every view state explicitly.
            childViewHolder = (CourseChildViewHolder) convertView.getTag();
        }

        childViewHolder.lessonNameText.setText(child.getLessonName());

        //视频文件大小
        String finalFileSize = FileSizeFormatter.formatFileSize(child.getFileSize());
        childViewHolder.fileSizeText.setText(context.getString(R.string.cc_content_download_filesize, finalFileSize));

        //已经播放的进度
        long playProgress = PreferenceStore.getInstance()
                .getPlayProgress(AccountLoginManager.getInstance().getUserId(), child.getLessonId());
        // The stored progress is divided by 1000 before formatting, so 95000 becomes 95, and
        // anything below 1000 rounds down to 0 and hides the progress line.
        playProgress = playProgress / 1000;
        Logger.d(TAG, "---" + child.toString());

        if (playProgress == 0) {
            childViewHolder.playProgressText.setVisibility(View.GONE);
        } else {
            childViewHolder.playProgressText.setVisibility(View.VISIBLE);
            childViewHolder.playProgressText.setText(context.getString(R.string.cc_content_download_playprogress, TimeFormatter.formatPlayDuration((int) playProgress)));
        }

        //红点提示判断
        boolean isNew = PreferenceStore.getInstance().isJustDownloaded(Long.valueOf(child.getUserId()), child.getLessonId());
        // The dot follows the per-user just-downloaded flag in PreferenceStore, keyed by the
        // child's user id and lesson id.
        if (isNew) {
            childViewHolder.tipsIcon.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.tipsIcon.setVisibility(View.GONE);
        }

        //默认Item可点击，Group有过期时间的才逐个判断过期时间
        if (groupItem.getType() == CourseGroupItem.TYPE_TIMED) {
            // Validity comes from the group, not the lesson, so every child of an invalid timed
            // group renders disabled with the grey play icon.
            if (groupItem.isValid()) {
                convertView.setEnabled(true);
                childViewHolder.actionIcon.setImageResource(R.drawable.cc_content_lesson_play);
                childViewHolder.lessonNameText.setTextColor(context.getResources().getColor(R.color.cc_content_download_item_valid));
            } else {
                convertView.setEnabled(false);
                childViewHolder.lessonNameText.setTextColor(context.getResources().getColor(R.color.cc_content_download_item_invalid));
                childViewHolder.actionIcon.setImageResource(R.drawable.cc_content_lesson_play_disable);
            }
        } else {
            // Lessons in non-timed groups are always enabled, which also undoes a disabled state
            // left on a recycled row.
            convertView.setEnabled(true);
            childViewHolder.actionIcon.setImageResource(R.drawable.cc_content_lesson_play);
            childViewHolder.lessonNameText.setTextColor(context.getResources().getColor(R.color.cc_content_download_item_valid));
        }

        //是否在编辑状态，是否可见
        childViewHolder.checkBox.setVisibility(checkBoxVisibility);
        //是否选中
        childViewHolder.checkBox.setChecked(child.isSelect());

        //判断错误描述是否显示
        String errorMsg = OCSDownloadUtils.getExtraVoOrParse(child).getErrorMsg();
        // A non-empty error message from the parsed extra data replaces the normal description;
        // otherwise the normal description shows and the error line is hidden.
        if (!TextUtils.isEmpty(errorMsg)) {
            childViewHolder.errorDescText.setText(errorMsg);
            childViewHolder.errorDescText.setVisibility(View.VISIBLE);
            childViewHolder.normalDescView.setVisibility(View.GONE);
        } else {
            childViewHolder.errorDescText.setVisibility(View.GONE);
            childViewHolder.normalDescView.setVisibility(View.VISIBLE);
        }

        // Kept non-clickable so the action area does not consume taps and the row itself receives
        // them.
        childViewHolder.actionLayout.setClickable(false);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<DownloadInfoExt> childs = childrenMap.get( groups.get(groupPosition).getGroupKey() );

        return childs.size();
    }
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }
    @Override
    public int getGroupCount() {
        return groups.size();
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        CourseGroupItem groupItem = groups.get(groupPosition);
        CourseGroupViewHolder groupViewHolder = new CourseGroupViewHolder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cc_content_download_list_group_item, null);

            groupViewHolder.classNameText = (TextView)convertView.findViewById(R.id.tv_group_item_classname);
            groupViewHolder.descText = (TextView)convertView.findViewById(R.id.tv_group_item_desc);
            groupViewHolder.arrowIcon = convertView.findViewById(R.id.icon_arrow);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (CourseGroupViewHolder) convertView.getTag();
        }

        // Both optional views are hidden first because a recycled header may still show them from
        // a timed group.
        groupViewHolder.descText.setVisibility(View.GONE);
        groupViewHolder.arrowIcon.setVisibility(View.GONE);

        groupViewHolder.classNameText.setText(groupItem.getClassName());
        // The colour is reset to the valid colour for every header so a recycled expired header
        // does not leak its grey text.
        groupViewHolder.classNameText.setTextColor(parent.getContext().getResources().getColor(R.color.cc_content_download_item_valid));

        if (groupItem.getType() == CourseGroupItem.TYPE_TIMED) {
            groupViewHolder.arrowIcon.setVisibility(View.VISIBLE);

            // With no expire time a timed group shows only the arrow; with one, the description
            // appears only if showDesc is set, while its colour and text are still updated.
            if (!TextUtils.isEmpty(groupItem.getExpireTime())) {
                boolean showDesc = groupItem.isShowDesc();

                if (showDesc) {
                    groupViewHolder.descText.setVisibility(View.VISIBLE);
                }

                // Valid groups show the formatted expire date; invalid ones switch to the invalid
                // colour and a fixed expired message.
                if (groupItem.isValid()) {
                    groupViewHolder.classNameText.setTextColor(parent.getContext().getResources().getColor(R.color.cc_content_download_item_valid));
                    String formatExpireTime = TimeFormatter.formatExpireDate(groupItem.getExpireTime());
                    groupViewHolder.descText.setText(parent.getContext().getString(R.string.cc_content_course_invalid_time_format, formatExpireTime));
                } else {
                    groupViewHolder.classNameText.setTextColor(parent.getContext().getResources().getColor(R.color.cc_content_download_item_invalid));
                    groupViewHolder.descText.setText(R.string.cc_content_course_deprecate);
                }
            }
        }

        return convertView;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only View.VISIBLE turns editing on; GONE and INVISIBLE both turn it off. The value is stored
     * before notifyDataSetChanged so the redrawn rows pick it up.
     */
    public void setCheckBoxVisibility(int checkBoxVisibility) {
        this.checkBoxVisibility = checkBoxVisibility;
        if (checkBoxVisibility == View.VISIBLE) {
            this.editing = true;
        } else {
            this.editing = false;
        }
        this.notifyDataSetChanged();
    }

    class CourseGroupViewHolder {

        TextView classNameText;
        TextView descText;
        View arrowIcon;
    }

    /**
     * Caches a child row's views on its tag; the fields are filled only when the row is first
     * inflated.
     */
    class CourseChildViewHolder {

        TextView lessonNameText;
        CheckBox checkBox;
        TextView playProgressText;
        TextView fileSizeText;
        FrameLayout actionLayout;
        //新下载标识
        ImageView tipsIcon;
        //错误描述
        TextView errorDescText;
        //动作按钮
        ImageView actionIcon;
        //普通课件描述
        View normalDescView;
    }
}
