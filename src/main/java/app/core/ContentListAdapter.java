/*
 * Feeds an expandable list in which each group is a unit from contentUnits and each child is one
 * content id from that unit's id list. getGroupView shows or collapses a unit header depending on
 * its unit id and showAllUnits. getChildView picks a rich or simple holder from richMode and
 * simpleMode, resets it, then binds it through bindRichContent or bindSimpleContent. Unit names
 * and full content items come from a ContentDataProvider set after construction; until one is set,
 * titles stay empty and child rows keep their reset placeholder look. Both binders build the tag,
 * description and colors from live status, study progress and validity, and highlight the row
 * whose video id equals selectedVideoId.
 */
package app.core;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.business.content.vo.ContentListItemVo;
import com.quavivik.ralnotor.business.person.object.UserBaseInfoVo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;
import com.quavivik.ralnotor.widget.CenteredImageSpan;
import com.quavivik.ralnotor.widget.StarRatingBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ContentListAdapter extends BaseExpandableListAdapter {

    private static final int DEFAULT_LIMIT = 5;
    /**
     * When true, every header of a unit with id 0 collapses to zero height; when false, only the
     * one at group 0 does. setShowAllUnits can change it, and the change shows on the next
     * getGroupView.
     */
    private boolean showAllUnits = false;
    /**
     * Selects the small rich layout, but it is only read when a rich child row is first inflated,
     * so a recycled row keeps the layout it was created with.
     */
    private boolean simpleMode = false;
    /**
     * 是否采用自定义样式布局
     */
    private boolean richMode = true;
    /**
     * Held by reference. For each unit, the content index list must line up position by position
     * with the content id list, because getChildView reads both at the same child position.
     */
    private List<ContentUnitListVo> contentUnits;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Built once in the constructor from the program placeholder and 2dp converted to pixels, then
     * reused for every cover image load.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Video id of the row to highlight. It stays -1 until setSelectedVideoId parses a value, and
     * it is compared with each bound item's video id.
     */
    private long selectedVideoId = -1;
    /**
     * Only shows the try-learn icon in setTitleText when permission setting 4 and live status 11
     * also hold.
     */
    private boolean tryLearn = false;

    /**
     * While this is null, group titles stay empty and no child row is bound beyond its reset
     * state.
     */
    ContentDataProvider provider;

    /**
     * The last flag becomes richMode. Image options are built here, so the Context must be usable
     * before any row is created.
     */
    public ContentListAdapter(Context context, List<ContentUnitListVo> contentUnits,
                              boolean showAllUnits, boolean simple, boolean mode) {
        this.context = context;
        this.contentUnits = contentUnits;
        this.showAllUnits = showAllUnits;
        this.simpleMode = simple;
        this.richMode = mode;
        inflater = LayoutInflater.from(context);
        imageOptions = ImageLoaderHelper.getInstance().buildOptions(
                R.drawable.cc_content_program_placeholder,
                DensityUtils.dipToPx(context, 2.0F));
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getGroupCount() {
        // A null list counts as no groups, which matches isEmpty.
        return contentUnits == null ? 0 : contentUnits.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty list, a null unit or an empty id list each give 0 children. groupPosition is
        // not range-checked, so it must stay below getGroupCount.
        if (!CollectionUtils.isEmpty(contentUnits) && contentUnits.get(groupPosition) != null && !CollectionUtils.isEmpty(contentUnits.get(groupPosition).getContentIdList())) {
            return contentUnits.get(groupPosition).getContentIdList().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return contentUnits.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (!CollectionUtils.isEmpty(contentUnits) && contentUnits.get(groupPosition) != null && !CollectionUtils.isEmpty(contentUnits.get(groupPosition).getContentIdList())) {
            // Unboxes the stored Long. The 0L fallback makes getChildView skip binding, because it
            // only binds ids above 0.
            return contentUnits.get(groupPosition).getContentIdList().get(childPosition).longValue();
        }
        return 0L;
    }

    @Override
    public long getGroupId(int groupPosition) {
        if (!CollectionUtils.isEmpty(contentUnits) && contentUnits.get(groupPosition) != null) {
            // The unit id doubles as the group id, so a placeholder unit with id 0 and a null unit
            // both report 0.
            return contentUnits.get(groupPosition).getUnitId();
        }
        return 0L;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if (!CollectionUtils.isEmpty(contentUnits) && contentUnits.get(groupPosition) != null && !CollectionUtils.isEmpty(contentUnits.get(groupPosition).getContentIdList())) {
            return contentUnits.get(groupPosition).getContentIdList().get(childPosition);
        }
        return 0L;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are reported as not stable, so the list must not assume that an id keeps pointing to
        // the same row after the data changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        UnitViewHolder holder = null;
        // Holder pattern: a new header caches its child views on the view's tag, and a recycled
        // header reads them back.
        if (view == null) {
            view = inflater.inflate(R.layout.cc_content_list_item_unit, parent, false);
            holder = new UnitViewHolder();
            holder.cateView = view.findViewById(R.id.unit_cate);
            holder.nameView = (TextView) view.findViewById(R.id.unit_name);
            holder.indicator = (ImageView) view.findViewById(R.id.indicator);
            holder.noUnitIndicator = view.findViewById(R.id.no_unit_indicator);
            view.setTag(holder);
        } else {
            holder = (UnitViewHolder) view.getTag();
        }
        // Only reached for a position beyond the list, which getGroupCount never reports. Such a
        // row is laid out like a unit with id 0 but gets no name.
        if (groupPosition > contentUnits.size() - 1) {
            bindEmptyUnit(groupPosition, isExpanded, view, holder);
        } else {
            ContentUnitListVo unit = contentUnits.get(groupPosition);
            // Unit id 0 marks content outside any unit. Its header is GONE with height 0 when
            // showAllUnits is set or it is the first group; otherwise only the no-unit indicator
            // shows. Example: showAllUnits false with unit id 0 at group 2 gives WRAP_CONTENT
            // height and a visible indicator.
            if (unit.getUnitId() == 0) {
                // The cast holds because the row was inflated with the list as its parent, which
                // gives it AbsListView layout params.
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
                params.height = (showAllUnits || groupPosition == 0) ? 0 : AbsListView.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);
                holder.indicator.setVisibility(View.GONE);
                holder.cateView.setVisibility(View.GONE);
                holder.noUnitIndicator.setVisibility((showAllUnits || groupPosition == 0) ? View.GONE : View.VISIBLE);
                view.setVisibility((showAllUnits || groupPosition == 0) ? View.GONE : View.VISIBLE);
            } else {
                // Height and visibility must be restored here, because a recycled header may come
                // from a collapsed id-0 unit that was left at height 0 and GONE.
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
                params.height = AbsListView.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);
                holder.indicator.setVisibility(View.VISIBLE);
                holder.noUnitIndicator.setVisibility(View.GONE);
                holder.cateView.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
            // A missing provider, a null name and an empty name all end up as an empty title.
            String unitName = "";
            if (provider != null) {
                unitName = provider.getUnitName(unit.getUnitId());
            }
            holder.nameView.setText(TextUtils.isEmpty(unitName) ? "" : unitName);
            // The indicator's selected state mirrors expansion, so its drawable can show the group
            // as open or closed.
            holder.indicator.setSelected(isExpanded);
        }
        return view;
    }

    /**
     * Applies the same collapse rule as the id-0 branch of getGroupView, and also clears the name
     * and sets the indicator state.
     */
    private void bindEmptyUnit(int groupPosition, boolean isExpanded, View view, UnitViewHolder holder) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
        params.height = (showAllUnits || groupPosition == 0) ? 0 : AbsListView.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
        holder.indicator.setVisibility(View.GONE);
        holder.cateView.setVisibility(View.GONE);
        holder.noUnitIndicator.setVisibility((showAllUnits || groupPosition == 0) ? View.GONE : View.VISIBLE);
        view.setVisibility((showAllUnits || groupPosition == 0) ? View.GONE : View.VISIBLE);
        holder.nameView.setText("");
        holder.indicator.setSelected(isExpanded);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // richMode chooses between the rich holder (cover, creator, divider) and the simple
        // holder. Both paths reset the holder first, so a recycled row falls back to its
        // placeholder state when no item gets bound.
        if (richMode) {
            RichViewHolder holder = null;
            if (view == null) {
                if (simpleMode) {
                    view = inflater.inflate(R.layout.cc_content_list_item_content_rich_small, parent, false);
                } else {
                    view = inflater.inflate(R.layout.cc_content_list_item_content_rich, parent, false);
                }
                holder = new RichViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (RichViewHolder) view.getTag();
            }
            holder.reset();
            if (provider != null) {
                // getChild returns a boxed Long, which this cast unboxes; a value of 0 means there
                // is no id list, so binding is skipped.
                long videoId = (long) getChild(groupPosition, childPosition);
                if (videoId > 0) {
                    ContentListItemVo item = provider.getContentItem(videoId);
                    // The displayed number comes from the unit's content index list at the same
                    // child position, so that list must be at least as long as the id list.
                    int index = contentUnits.get(groupPosition).getContentIndex().get(childPosition);
                    bindRichContent(index, holder, item);
                }
            }
            // Only the group's last child hides the divider; every other child shows it again,
            // which undoes a hidden divider left on a recycled row.
            if (childPosition == (getChildrenCount(groupPosition) - 1)) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
        } else {
            SimpleViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.cc_content_list_item_content_simple, parent, false);
                holder = new SimpleViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (SimpleViewHolder) view.getTag();
            }
            // Clears the recycled simple row so that a missing provider, a non-positive id or a
            // null item leaves only the placeholder visible.
            holder.reset();
            if (provider != null) {
                long videoId = (long) getChild(groupPosition, childPosition);
                if (videoId > 0) {
                    ContentListItemVo item = provider.getContentItem(videoId);
                    int index = contentUnits.get(groupPosition).getContentIndex().get(childPosition);
                    bindSimpleContent(index, holder, item);
                }
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells the list to check enabled state item by item instead of assuming
        // every item is enabled.
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Agrees with getGroupCount: a null or empty list is empty.
        return contentUnits == null || contentUnits.size() <= 0;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * A null item leaves the reset placeholder as it is. A deleted item shows the deleted panel
     * with its index and the deleted tip. Any other item gets its cover, title, creator, and a tag
     * and description that depend on live status.
     */
    private void bindRichContent(int index, RichViewHolder holder, ContentListItemVo item) {
        if (item != null) {
            if (item.isDeleted()) {
                // 已删除
                holder.coverView.setImageResource(R.drawable.cc_content_bg_rectangle_dedede);
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.contentPart.setVisibility(View.GONE);
                holder.placeHolder.setVisibility(View.GONE);
                holder.coverMask.setVisibility(View.GONE);
                // The name format takes the display index and a label; for a deleted item the
                // label is the deleted tip instead of the video name.
                String indexStr = String.format(context.getString(R.string.cc_content_programme_content_list_item_name_format),
                        index, context.getString(R.string.cc_content_programme_list_content_deleted_tip));
                holder.deleteDescView.setText(indexStr);
            } else {
                // 未删除
                ImageLoaderHelper.getInstance().displayImage(item.getCoverUrl(), holder.coverView, imageOptions);
                holder.deleteView.setVisibility(View.GONE);
                holder.contentPart.setVisibility(View.VISIBLE);
                holder.placeHolder.setVisibility(View.GONE);
                // 标题
                String indexStr = String.format(context.getString(R.string.cc_content_programme_content_list_item_name_format),
                        index, item.getVideoName());
                setTitleText(holder.nameView, indexStr, item);
                // 创作者
                String userName = "";
                UserBaseInfoVo userInfo = item.getCreateUserInfo();
                if (userInfo != null) {
                    // A non-empty nickname wins over the user name, and with no creator info the
                    // creator line stays empty.
                    if (TextUtils.isEmpty(userInfo.getNickName())) {
                        userName = userInfo.getUserName();
                    } else {
                        userName = userInfo.getNickName();
                    }
                }
                int studyRate = 0;
                String desc = "";
                holder.tagView.setVisibility(View.VISIBLE);
                boolean isValidContent = item.isValidContent();
                // Status 0 shows a forecast tag (or the no-live image for invalid content) and a
                // forecast range measured from the stored local time. Status 10 shows the live tag
                // and a join count. Status 11 hides the tag and shows play count and study
                // progress. Any other status hides the tag and leaves the description empty.
                if (item.getLiveStatus() == 0) {
                    holder.tagView.setImageResource(isValidContent ? R.drawable.cc_core_icon_item_tag_forecast : R.drawable.cc_core_img_program_no_live);
                    desc = TimeFormatter.formatForecastRange(
                            PreferenceStore.getInstance().getCurrentLocalTime(),
                            item.getForecastStartDate(), item.getForecastEndDate());
                } else if (item.getLiveStatus() == 10) {
                    holder.tagView.setImageResource(R.drawable.cc_core_icon_item_tag_live);
                    desc = context.getString(R.string.cc_content_program_join_number,
                            NumberFormatUtils.formatWanCount(context, item.getLiveCount()));
                } else if (item.getLiveStatus() == 11) {
                    holder.tagView.setVisibility(View.GONE);
                    String playCountStr = context.getString(R.string.cc_content_program_play_count_format,
                            NumberFormatUtils.formatWanCount(context, item.getPlayCount()));
                    String studyStr = "";
                    if (item.getContentDuration() > 0) {
                        // Multiplying by 100L first keeps the math in long, and the result is a
                        // truncated percentage. Example: study time 449 with duration 500 gives
                        // 44900 / 500 = 89.
                        studyRate = (int) (item.getStudyTime() * 100L / item.getContentDuration());
                    }
                    // Completion takes priority over the percentage. The plain study label appears
                    // only when study time and duration are both 0, so a rate that truncates to 0
                    // with some study time produces no study text.
                    if (item.isStudyCompleted()) {
                        studyStr = context.getResources().getString(R.string.cc_content_program_study_completed);
                    } else if (studyRate > 0) {
                        studyStr = String.format(context.getResources().getString(R.string.cc_content_program_study_format), String.valueOf(studyRate)) +
                                context.getResources().getString(R.string.cc_content_program_study_rate);
                    } else if (item.getStudyTime() == 0 && item.getContentDuration() == 0) {
                        studyStr = context.getResources().getString(R.string.cc_content_program_study);
                    }
                    if (!TextUtils.isEmpty(studyStr)) {
                        // Play count and study text are joined with a bar, for example "plays |
                        // study"; with no study text the play count stands alone.
                        desc = String.format("%1$s | %2$s", playCountStr, studyStr);
                    } else {
                        desc = playCountStr;
                    }
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }
                // A row counts as finished at a rate of 90 or more, or when marked completed.
                // studyRate is only computed for status 11, so every other status relies on the
                // completed flag alone. A finished valid title uses the sub color instead of the
                // title color.
                int finishedCode = studyRate >= 90 ? 1 : 0;
                finishedCode = item.isStudyCompleted() ? 1 : finishedCode;
                if (isValidContent) {
                    holder.nameView.setTextColor(finishedCode == 1 ? context.getResources().getColor(R.color.cc_content_programme_item_sub_color) : context.getResources().getColor(R.color.cc_content_programme_item_title_color));
                    holder.creatorView.setTextColor(context.getResources().getColor(R.color.cc_content_programme_item_sub_color));
                    holder.descView.setTextColor(context.getResources().getColor(R.color.cc_content_programme_item_sub_color));
                    holder.coverMask.setVisibility(View.GONE);
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.cc_black_color4));
                    holder.creatorView.setTextColor(context.getResources().getColor(R.color.cc_black_color4));
                    holder.descView.setTextColor(context.getResources().getColor(R.color.cc_black_color4));
                    holder.coverMask.setVisibility(View.VISIBLE);
                }
                holder.creatorView.setText(userName);
                holder.descView.setText(desc);
                holder.ratingBar.setVisibility(View.GONE);
            }
            // This also runs for deleted items. Both branches set a background, so a recycled row
            // loses a highlight it had before.
            if (selectedVideoId == item.getVideoId()) {
                holder.programItem.setBackgroundResource(R.color.cc_content_selected_program_bg_color);
            } else {
                holder.programItem.setBackgroundResource(R.drawable.cc_content_item_selector);
            }
        }
    }

    /**
     * Unlike the rich binder, this one shows the content part even for deleted items and merges
     * the creator and description into a single line.
     */
    private void bindSimpleContent(int index, SimpleViewHolder holder, ContentListItemVo item) {
        if (item != null) {
            holder.contentPart.setVisibility(View.VISIBLE);
            holder.placeHolder.setVisibility(View.GONE);
            if (item.isDeleted()) {
                // 已删除
                holder.tagView.setBackground(context.getResources().getDrawable(R.drawable.cc_content_bg_rectangle_dedede));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.cc_black_color4));
                // Strike-through marks a deleted title. The non-deleted branch sets the flags back
                // to anti-alias only, which removes the strike from a recycled row.
                holder.nameView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                String indexStr = String.format(context.getString(R.string.cc_content_programme_content_list_item_name_format),
                        index, context.getString(R.string.cc_content_programme_list_content_deleted_tip));
                holder.nameView.setText(indexStr);
                // INVISIBLE rather than GONE, so the description still takes up its space and the
                // row height stays the same.
                holder.descView.setVisibility(View.INVISIBLE);
            } else {
                // 未删除
                holder.nameView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                String indexStr = String.format(context.getString(R.string.cc_content_programme_content_list_item_name_format),
                        index, item.getVideoName());
                setTitleText(holder.nameView, indexStr, item);
                holder.descView.setVisibility(View.VISIBLE);
                String userName = "";
                UserBaseInfoVo userInfo = item.getCreateUserInfo();
                if (userInfo != null) {
                    if (TextUtils.isEmpty(userInfo.getNickName())) {
                        userName = userInfo.getUserName();
                    } else {
                        userName = userInfo.getNickName();
                    }
                }
                holder.tagView.setVisibility(View.VISIBLE);
                String desc = "";
                int studyRate = 0;
                if (item.getLiveStatus() == 0) {
                    holder.tagView.setImageResource(R.drawable.cc_pubres_content_tag_forecast);
                    desc = TimeFormatter.formatForecastRange(
                            PreferenceStore.getInstance().getCurrentLocalTime(),
                            item.getForecastStartDate(), item.getForecastEndDate());
                } else if (item.getLiveStatus() == 10) {
                    holder.tagView.setImageResource(R.drawable.cc_pubres_content_tag_live);
                    desc = context.getString(R.string.cc_content_program_join_number,
                            NumberFormatUtils.formatWanCount(context, item.getLiveCount()));
                } else if (item.getLiveStatus() == 11) {
                    // Status 11 shows a review tag here, and the study text is appended to the
                    // play count already stored in desc.
                    holder.tagView.setImageResource(R.drawable.cc_pubres_content_tag_review);
                    desc = context.getString(R.string.cc_content_program_play_count_format,
                            NumberFormatUtils.formatWanCount(context, item.getPlayCount()));
                    String studyStr = "";
                    if (item.getContentDuration() > 0) {
                        studyRate = (int) (item.getStudyTime() * 100L / item.getContentDuration());
                    }
                    if (item.isStudyCompleted()) {
                        studyStr = context.getResources().getString(R.string.cc_content_program_study_completed);
                    } else if (studyRate > 0) {
                        studyStr = String.format(context.getResources().getString(R.string.cc_content_program_study_format), String.valueOf(studyRate)) +
                                context.getResources().getString(R.string.cc_content_program_study_rate);
                    } else if (item.getStudyTime() == 0 && item.getContentDuration() == 0) {
                        studyStr = String.format(context.getResources().getString(R.string.cc_content_program_study));
                    }
                    if (!TextUtils.isEmpty(studyStr)) {
                        // desc already holds the play count at this point, so the result reads
                        // "plays | study".
                        desc = String.format("%1$s | %2$s", desc, studyStr);
                    }
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }
                boolean isValidContent = item.isValidContent();
                // Same finished rule as the rich binder: a rate of 90 or more, or the completed
                // flag.
                int finishedCode = studyRate >= 90 ? 1 : 0;
                finishedCode = item.isStudyCompleted() ? 1 : finishedCode;
                if (isValidContent) {
                    holder.nameView.setTextColor(finishedCode == 1 ? context.getResources().getColor(R.color.cc_content_programme_item_sub_color) : context.getResources().getColor(R.color.cc_content_programme_item_title_color));
                    holder.descView.setTextColor(context.getResources().getColor(R.color.cc_content_programme_item_sub_color));
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.cc_black_color4));
                    holder.descView.setTextColor(context.getResources().getColor(R.color.cc_black_color4));
                }
                String descStr = "";
                // With both a name and a description the line is "name | desc"; either one alone
                // is shown by itself; with neither the line is empty. Example for status 11: "name
                // | plays | study".
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(desc)) {
                    descStr = String.format("%1$s | %2$s", userName, desc);
                } else if (!TextUtils.isEmpty(userName)) {
                    descStr = userName;
                } else if (!TextUtils.isEmpty(desc)) {
                    descStr = desc;
                }
                holder.descView.setText(descStr);
            }
            // The highlight is set in both branches, so a recycled row never keeps an old
            // selection background.
            if (selectedVideoId == item.getVideoId()) {
                holder.programItem.setBackgroundResource(R.color.cc_content_selected_program_bg_color);
            } else {
                holder.programItem.setBackgroundResource(R.drawable.cc_content_item_selector);
            }
        }
    }

    /**
     * The icon appears only when permission setting is 4, live status is 11 and tryLearn is on; in
     * every other case the plain formatted title is set.
     */
    private void setTitleText(TextView holder, String indexStr, ContentListItemVo item) {
        if (item.getPermissionSetting() == 4 && item.getLiveStatus() == 11 && tryLearn) {
            // The image span over range 0 to 1 draws the icon in place of the leading "c", and the
            // space keeps the icon apart from the title.
            SpannableString ss = new SpannableString("c " + indexStr);
            CenteredImageSpan imgSpan = new CenteredImageSpan(context, R.drawable.cc_pubres_content_tag_try_learn);
            ss.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.setText(ss);
        } else {
            holder.setText(indexStr);
        }
    }

    /**
     * A null or non-numeric value is printed and the previous selection is kept. Nothing here
     * refreshes the list, so the highlight changes only when rows are bound again.
     */
    public void setSelectedVideoId(String videoId) {
        try {
            selectedVideoId = Long.valueOf(videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing here refreshes the list, so titles change only when rows are bound again.
     */
    public void setTryLearn(boolean tryLearn) {
        this.tryLearn = tryLearn;
    }

    public boolean isShowAllUnits() {
        return showAllUnits;
    }

    /**
     * Read by getGroupView only, so headers change on their next bind; nothing here refreshes the
     * list.
     */
    public void setShowAllUnits(boolean showAllUnits) {
        this.showAllUnits = showAllUnits;
    }

    public void setProvider(ContentDataProvider provider) {
        this.provider = provider;
    }

    /**
     * A null or empty unit name gives an empty header title, and a null content item leaves the
     * child row in its placeholder state.
     */
    public interface ContentDataProvider {
        String getUnitName(int unitId);

        ContentListItemVo getContentItem(long contentId);
    }

    /**
     * Stored as the header view's tag, so a recycled header reuses these views without looking
     * them up again.
     */
    static class UnitViewHolder {
        View cateView;
        TextView nameView;
        ImageView indicator;
        View noUnitIndicator;

        private UnitViewHolder() {
        }
    }

    /**
     * Looks up all of the rich row's child views once in the constructor; the holder is stored as
     * the row's tag for reuse.
     */
    static class RichViewHolder {
        View rootView;
        View contentPart;
        ImageView coverView;
        ImageView tagView;
        TextView nameView;
        TextView creatorView;
        TextView descView;
        View dividerLine;
        StarRatingBar ratingBar;
        View deleteView;
        TextView deleteDescView;
        View placeHolder;
        View coverMask;
        View programItem;

        public RichViewHolder(View rootView) {
            this.rootView = rootView;
            contentPart = rootView.findViewById(R.id.content_part);
            coverView = (ImageView) rootView.findViewById(R.id.content_cover);
            tagView = (ImageView) rootView.findViewById(R.id.content_tag);
            nameView = (TextView) rootView.findViewById(R.id.content_name);
            creatorView = (TextView) rootView.findViewById(R.id.creator_name);
            descView = (TextView) rootView.findViewById(R.id.content_desc);
            dividerLine = rootView.findViewById(R.id.divider_line);
            ratingBar = (StarRatingBar) rootView.findViewById(R.id.rating_star_bar);
            deleteView = rootView.findViewById(R.id.content_delete);
            deleteDescView = (TextView) rootView.findViewById(R.id.content_delete_desc);
            placeHolder = rootView.findViewById(R.id.text_place_holder);
            coverMask = rootView.findViewById(R.id.content_cover_mask);
            programItem = rootView.findViewById(R.id.content_program_item);
        }

        /**
         * Restores the unbound look: a solid color cover, no tag, empty texts, hidden deleted
         * panel and mask, and the placeholder shown. Text colors, contentPart and the programItem
         * background are not touched; bindRichContent sets them.
         */
        public void reset() {
            coverView.setImageDrawable(new ColorDrawable(0xFFF6F6F6));
            tagView.setVisibility(View.GONE);
            nameView.setText("");
            creatorView.setText("");
            descView.setText("");
            ratingBar.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            deleteDescView.setText("");
            placeHolder.setVisibility(View.VISIBLE);
            coverMask.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for the simple row layout; it is stored as the row's tag, and its views are looked up
     * once in the constructor.
     */
    static class SimpleViewHolder {
        View itemView;
        ImageView tagView;
        TextView nameView;
        TextView descView;
        View contentPart;
        View placeHolder;
        View programItem;

        public SimpleViewHolder(View rootView) {
            this.itemView = rootView;
            tagView = (ImageView) rootView.findViewById(R.id.content_tag);
            nameView = (TextView) rootView.findViewById(R.id.content_name);
            descView = (TextView) rootView.findViewById(R.id.content_desc);
            contentPart = rootView.findViewById(R.id.content_part);
            placeHolder = rootView.findViewById(R.id.text_place_holder);
            programItem = rootView.findViewById(R.id.content_program_item);
        }

        /**
         * The tag ends up GONE with its background set to a solid color. The content part stays
         * hidden and the placeholder visible until bindSimpleContent shows the content part for a
         * non-null item.
         */
        public void reset() {
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundColor(0xFFF6F6F6);
            tagView.setVisibility(View.GONE);
            nameView.setText("");
            descView.setText("");
            contentPart.setVisibility(View.GONE);
            placeHolder.setVisibility(View.VISIBLE);
        }
    }
}
