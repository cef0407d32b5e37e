/*
 * Renders a mixed list of detail rows, where each TypedValue2 carries a type code read by
 * getItemViewType and a value whose class depends on that code: 1 KeyValuePair info, 2
 * TeacherInfoVo, 3 SelectableIntValue lesson header, 4 Long lesson id, 5 expand-all row, 6
 * updating tip, 7 GroupRecommendVo, 8 no-data row. onCreateViewHolder inflates a layout per code
 * and onBindViewHolder dispatches on the holder class to a bind method that casts the value.
 * WeikeActionListener both receives clicks and supplies shared state read during binding: whether
 * the view is expanded, the current lesson id, lesson lookup by id and the teacher info. A
 * payload-based bind refreshes only the teacher follow button without rebinding the whole row.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.GroupRecommendVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonSimpleVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.SellerInfo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.widget.recyclerview.BaseViewHolder;
import com.quavivik.ralnotor.widget.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.List;

public class WeikeInfoAdapter extends BaseRecyclerViewAdapter<TypedValue2> {

    /**
     * May be null; every use checks it, and the parts that depend on its state are then left as
     * they were.
     */
    private WeikeActionListener listener;

    public WeikeInfoAdapter(List<TypedValue2> dataList, WeikeActionListener listener) {
        super(dataList);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when the type code is outside 1 to 8.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.cc_weike_item_weike_info, parent, false);
            // Only the type 1 holder is reset at creation, which starts it with the collapse
            // button visible and unselected and the intro visible.
            holder = new WeikeInfoViewHolder(itemView);
            ((WeikeInfoViewHolder) holder).reset();
        } else if (viewType == 2) {
            View itemView = inflater.inflate(R.layout.cc_weike_item_teacher_info, parent, false);
            holder = new TeacherInfoViewHolder(itemView);
        } else if (viewType == 3) {
            View itemView = inflater.inflate(R.layout.cc_weike_info_lesson_header, parent, false);
            holder = new LessonHeaderViewHolder(itemView);
        } else if (viewType == 4) {
            View itemView = inflater.inflate(R.layout.cc_weike_item_lesson_outline, parent, false);
            holder = new LessonOutlineViewHolder(itemView);
        } else if (viewType == 5) {
            View itemView = inflater.inflate(R.layout.cc_weike_item_expand_all, parent, false);
            holder = new ExpandAllViewHolder(itemView);
        } else if (viewType == 6) {
            // Types 6 and 8 get static layouts that onBindViewHolder never touches.
            View itemView = inflater.inflate(R.layout.cc_weike_item_updating_tip, parent, false);
            holder = new UpdatingTipViewHolder(itemView);
        } else if (viewType == 7) {
            View itemView = inflater.inflate(R.layout.cc_weike_item_group_recommendation, parent, false);
            holder = new GroupRecommendViewHolder(itemView);
        } else if (viewType == 8) {
            View itemView = inflater.inflate(R.layout.cc_weike_item_no_data, parent, false);
            holder = new NoDataViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The value is cast according to the holder class, so each TypedValue2's type and value
        // class must match the mapping above, or the cast throws ClassCastException.
        TypedValue2 typedValue = mDataList.get(position);
        if (holder instanceof WeikeInfoViewHolder) {
            Object object = typedValue.getValue();
            bindWeikeInfo((WeikeInfoViewHolder) holder, (KeyValuePair) object);
        } else if (holder instanceof TeacherInfoViewHolder) {
            Object object = typedValue.getValue();
            bindTeacherInfo((TeacherInfoViewHolder) holder, (TeacherInfoVo) object);
        } else if (holder instanceof LessonHeaderViewHolder) {
            bindLessonHeader((LessonHeaderViewHolder) holder, (SelectableIntValue) typedValue.getValue());
        } else if (holder instanceof LessonOutlineViewHolder) {
            // Unboxed into a long for bindLessonOutline, so the value must be non-null.
            Long lessonId = (Long) typedValue.getValue();
            bindLessonOutline((LessonOutlineViewHolder) holder, lessonId);
        } else if (holder instanceof ExpandAllViewHolder) {
            // Copied into a final local so the click handler can report the position this bind
            // received.
            final int pos = position;
            ((ExpandAllViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onExpandAllClick(pos);
                    }
                }
            });
        } else if (holder instanceof GroupRecommendViewHolder) {
            Object object = typedValue.getValue();
            bindGroupRecommend((GroupRecommendViewHolder) holder, (GroupRecommendVo) object);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        // Payloads are only handled for the teacher row; every other holder, and any bind with no
        // payloads, goes to the superclass.
        if ((holder instanceof TeacherInfoViewHolder) && payloads.size() > 0) {
            final TeacherInfoViewHolder teacherInfoViewHolder = (TeacherInfoViewHolder) holder;
            // Only the last payload counts and it must be a Boolean meaning followed: payloads
            // [false, true] end up showing the followed state.
            int lastIndex = payloads.size() - 1;
            Object object = payloads.get(lastIndex);
            Context ctx = holder.itemView.getContext();
            // Produces the same visuals as relation status 1 or 3 in bindTeacherInfo, and false
            // matches status 0 or 2.
            if ((Boolean) object) {
                teacherInfoViewHolder.followButton.setSelected(true);
                teacherInfoViewHolder.followButton.setText(ctx.getString(R.string.cc_weike_btn_followed));
                teacherInfoViewHolder.followButton.setBackgroundResource(R.drawable.cc_weike_btn_bg_un_follow);
                teacherInfoViewHolder.followButton.setCompoundDrawables(null, null, null, null);
            } else {
                teacherInfoViewHolder.followButton.setSelected(false);
                teacherInfoViewHolder.followButton.setText(ctx.getString(R.string.cc_weike_btn_follow));
                teacherInfoViewHolder.followButton.setBackgroundResource(R.drawable.cc_weike_btn_bg_follow);
                Drawable followButtonDrawable = ContextCompat.getDrawable(ctx, R.drawable.cc_weike_follow_add);
                // setCompoundDrawables draws using the drawable's own bounds, so without setBounds
                // the icon would have zero size and not appear.
                followButtonDrawable.setBounds(0, 0, followButtonDrawable.getMinimumWidth(), followButtonDrawable.getMinimumHeight());
                teacherInfoViewHolder.followButton.setCompoundDrawables(followButtonDrawable, null, null, null);
            }
        } else {
            // default behavior
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    private void bindWeikeInfo(final WeikeInfoViewHolder holder, KeyValuePair keyValuePair) {
        // A null pair returns early and leaves the holder showing whatever it last held.
        if (keyValuePair == null) {
            return;
        }

        // The key is the suitable-crowds text and the value is the learning-target text; each
        // section is hidden on its own when its text is empty.
        holder.suitableCrowdsPart.setVisibility(TextUtils.isEmpty(keyValuePair.getKey()) ? View.GONE : View.VISIBLE);
        holder.targetPart.setVisibility(TextUtils.isEmpty(keyValuePair.getValue()) ? View.GONE : View.VISIBLE);

        // With both texts empty the whole row collapses to height 0; otherwise it wraps its
        // content, which restores a recycled row that had been collapsed.
        if (TextUtils.isEmpty(keyValuePair.getKey()) && TextUtils.isEmpty(keyValuePair.getValue())) {
            holder.itemView.getLayoutParams().height = 0;
        } else {
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        holder.suitPeopleText.setText(keyValuePair.getKey());
        holder.learnTargetText.setText(keyValuePair.getValue());

        // The selected state of the button means the intro is hidden: a tap on a selected button
        // shows the intro and divider, sets the button to 20 and unselects it, while a tap on an
        // unselected one hides them, sets 30 and selects it.
        holder.collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean weikeInfoCollapsed = holder.collapseButton.isSelected();
                holder.weikeIntro.setVisibility(weikeInfoCollapsed ? View.VISIBLE : View.GONE);
                holder.divider.setVisibility(weikeInfoCollapsed ? View.VISIBLE : View.GONE);
                float height = weikeInfoCollapsed ? 20.0F : 30.0F;
                holder.collapseButton.getLayoutParams().height = DensityUtils.dpToPx(holder.itemView.getContext(),height);
                holder.collapseButton.setSelected(!weikeInfoCollapsed);
            }
        });

        // Sets the starting state from the listener: when expanded the button is visible and
        // selected with the intro hidden at 30, and otherwise the button is INVISIBLE, so it keeps
        // its space, with the intro shown at 20.
        if (listener != null) {
            if (listener.isExpanded()) {
                holder.collapseButton.setVisibility(View.VISIBLE);
                holder.weikeIntro.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.collapseButton.setSelected(true);
                holder.collapseButton.getLayoutParams().height = DensityUtils.dpToPx(holder.itemView.getContext(),30.0F);
            } else {
                holder.collapseButton.setVisibility(View.INVISIBLE);
                holder.weikeIntro.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.collapseButton.setSelected(false);
                holder.collapseButton.getLayoutParams().height = DensityUtils.dpToPx(holder.itemView.getContext(),20.0F);
            }
        }
    }

    private void bindTeacherInfo(final TeacherInfoViewHolder holder, final TeacherInfoVo teacherVo) {
        // A null teacher clears the row through reset and returns before any click handlers are
        // attached.
        if (teacherVo == null) {
            holder.reset();
            return;
        }

        Context ctx = holder.itemView.getContext();
        ImageViewExtKt2.displayAvatarImage(holder.teacherAvatar, teacherVo.getAvatar());
        holder.teacherName.setText(VoConverter.resolveDisplayName(teacherVo.getUserId(),
                                                      teacherVo.getUserName(),
                                                      teacherVo.getNickName(),
                                                      "",
                                                      ""));

        String desc = "";
        SellerInfo sellerInfo = teacherVo.getSellerInfo();
        // The badge is hidden first so a recycled row never keeps an older badge; a signed seller
        // takes precedence over an authenticated one.
        holder.teacherIcon.setVisibility(View.GONE);
        if (sellerInfo != null) {
            if (sellerInfo.getSummary() != null) {
                desc = teacherVo.getSellerInfo().getSummary();
            }
            if (sellerInfo.isSign()) {
                holder.teacherIcon.setBackgroundResource(R.drawable.cc_weike_organization_sign);
                holder.teacherIcon.setVisibility(View.VISIBLE);
            } else if (sellerInfo.isAuth()) {
                holder.teacherIcon.setBackgroundResource(R.drawable.cc_weike_organization_auth);
                holder.teacherIcon.setVisibility(View.VISIBLE);
            }
        }
        holder.teacherIntro.setText(desc);
        // The intro stays hidden whenever the listener reports expanded, and also when the summary
        // is empty or missing.
        holder.teacherIntro.setVisibility(((listener != null && listener.isExpanded()) || TextUtils.isEmpty(desc)) ? View.GONE : View.VISIBLE);

        // Relation status -1 hides the button, 0 and 2 show the follow style, 1 and 3 show the
        // followed style, and any other value leaves the button as the previous bind left it.
        int followStatus = teacherVo.getRelationStatus();
        if (followStatus == -1) {
            holder.followButton.setVisibility(View.GONE);
        } else if (followStatus == 0 || followStatus == 2) {
            holder.followButton.setSelected(false);
            holder.followButton.setText(ctx.getString(R.string.cc_weike_btn_follow));
            holder.followButton.setBackgroundResource(R.drawable.cc_weike_btn_bg_follow);
            Drawable followButtonDrawable = ContextCompat.getDrawable(ctx, R.drawable.cc_weike_follow_add);
            followButtonDrawable.setBounds(0, 0, followButtonDrawable.getMinimumWidth(), followButtonDrawable.getMinimumHeight());
            holder.followButton.setCompoundDrawables(followButtonDrawable, null, null, null);
        } else if (followStatus == 1 || followStatus == 3) {
            holder.followButton.setSelected(true);
            holder.followButton.setText(ctx.getString(R.string.cc_weike_btn_followed));
            holder.followButton.setBackgroundResource(R.drawable.cc_weike_btn_bg_un_follow);
            holder.followButton.setCompoundDrawables(null, null, null, null);
        }

        holder.followName.setText(ctx.getResources().getString(R.string.cc_weike_follow_count_tip,
                                                               NumberFormatUtils.formatWanCount(ctx, teacherVo.getFollowedMeCount())));

        holder.teacherInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens, so it follows moves made since
                    // the bind; RecyclerView reports NO_POSITION (-1) while the item is being
                    // removed.
                    listener.onTeacherClick(holder.getAdapterPosition(), teacherVo.getUserId());
                }
            }
        });

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTeacherFollowClick(holder.getAdapterPosition(), teacherVo);
                }
            }
        });
    }

    private void bindLessonHeader(final LessonHeaderViewHolder holder, SelectableIntValue countValue) {
        // A null count returns early without touching the header or its click handler.
        if (countValue == null) {
            return;
        }

        Context ctx = holder.itemView.getContext();
        // With a positive count the title shows the number and the reverse button appears, enabled
        // only from two lessons upward: 1 shows it disabled, 5 shows it enabled, and 0 shows the
        // plain title with the button gone.
        if (countValue.getValue() > 0) {
            holder.lessonCatalogue.setText(ctx.getString(R.string.cc_weike_catalogue_format, countValue.getValue()));
            holder.reverseButton.setVisibility(View.VISIBLE);
            holder.reverseButton.setEnabled(countValue.getValue() > 1);
        } else {
            holder.lessonCatalogue.setText(ctx.getString(R.string.cc_weike_catalogue));
            holder.reverseButton.setVisibility(View.GONE);
        }
        // The selected state mirrors the value's flag and is applied in both branches, even while
        // the button is gone.
        holder.reverseButton.setSelected(countValue.isSelected());

        holder.reverseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCatalogueClick(holder.getAdapterPosition());
                }
            }
        });
    }

    private void bindLessonOutline(final LessonOutlineViewHolder holder, long lessonId) {
        // A non-positive id returns early and leaves the row unchanged.
        if (lessonId <= 0) {
            return;
        }

        if (listener != null) {
            // Lessons are fetched through the listener by id; without a listener the row is not
            // bound at all.
            final LessonSimpleVo lessonVo = listener.getLessonById(lessonId);
            if (lessonVo != null) {
                holder.placeHolder.setVisibility(View.GONE);
                holder.lessonName.setText(lessonVo.getLessonName());

                Context ctx = holder.itemView.getContext();
                long currentLessonId = listener.getCurrentLessonId();
                // The current lesson is drawn in blue with the learn-status marker; other lessons
                // use the learned or not-learned color and hide the marker.
                if (lessonVo.getLessonId() == currentLessonId) {
                    holder.lessonName.setTextColor(ctx.getResources().getColor(R.color.cc_weike_blue_color));
                    holder.learnStatus.setVisibility(View.VISIBLE);
                } else {
                    if (lessonVo.isHasLearned()) {
                        holder.lessonName.setTextColor(ctx.getResources().getColor(R.color.cc_weike_lesson_off_color));
                    } else {
                        holder.lessonName.setTextColor(ctx.getResources().getColor(R.color.cc_weike_lesson_name_color));
                    }
                    holder.learnStatus.setVisibility(View.GONE);
                }
                // Both timeline lines are shown only for learned lessons, including when the
                // learned lesson is the current one.
                holder.setLinesVisible(lessonVo.isHasLearned());

                holder.lessonSubName.setText(ctx.getString(R.string.cc_weike_current_study_tip,
                                                           NumberFormatUtils.formatWanCount(ctx, lessonVo.getStudyCount())));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLessonClick(holder.getAdapterPosition(), lessonVo);
                        }
                    }
                });
            } else {
                // An unknown lesson shows the placeholder and drops the click handler, so a
                // recycled row cannot report an old lesson.
                holder.itemView.setOnClickListener(null);
                holder.placeHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindGroupRecommend(final GroupRecommendViewHolder holder, final GroupRecommendVo groupRecommendVo) {
        if (groupRecommendVo == null) {
            return;
        }

        Context ctx = holder.itemView.getContext();
        ImageViewExtKt2.displayCircleImage(holder.groupAvatar, groupRecommendVo.getAvatar());
        // Only isCharge equal to 1 counts as paid, showing the charge tip, the price formatted
        // with two decimal places, the divider and the detail label; every other value uses the
        // free layout with the enter-group label.
        if (groupRecommendVo.getIsCharge() == 1) {
            holder.chargeTip.setVisibility(View.VISIBLE);
            holder.groupPrice.setText(ctx.getString(R.string.cc_weike_group_price_format,
                                                    NumberFormatUtils.formatDecimalTwoPlaces(groupRecommendVo.getPrice())));
            holder.groupPrice.setVisibility(View.VISIBLE);
            holder.dividerLine.setVisibility(View.VISIBLE);
            holder.enterGroupButton.setText(ctx.getString(R.string.cc_weike_go_detail));
        } else {
            holder.chargeTip.setVisibility(View.GONE);
            holder.groupPrice.setVisibility(View.GONE);
            holder.dividerLine.setVisibility(View.GONE);
            holder.enterGroupButton.setText(ctx.getString(R.string.cc_weike_enter_group));
        }

        String teacherNickName = "";
        if (listener != null) {
            TeacherInfoVo teacherInfo = listener.getTeacherInfo();
            if (teacherInfo != null) {
                teacherNickName = VoConverter.resolveDisplayName(teacherInfo.getUserId(),
                                                     teacherInfo.getUserName(),
                                                     teacherInfo.getNickName(),
                                                     "",
                                                     "");
            }
        }
        // A colon is added only to a non-empty name: "Name" becomes "Name:", while an empty name
        // stays empty so no lone colon is shown.
        teacherNickName = TextUtils.isEmpty(teacherNickName) ? teacherNickName : teacherNickName + ":";
        holder.teacherName.setText(teacherNickName);
        holder.groupName.setText(groupRecommendVo.getGroupName());
        holder.groupMemberCount.setText(ctx.getString(R.string.cc_weike_group_member_count_format, groupRecommendVo.getMemberCount()));
        holder.recommendation.setText(groupRecommendVo.getRecommendReason());

        holder.recommendationRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupRecommendClick(holder.getAdapterPosition(), groupRecommendVo);
                }
            }
        });

        // The whole group row is shown only when the listener reports expanded; otherwise it is
        // both GONE and given height 0.
        if (listener != null && listener.isExpanded()) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.getLayoutParams().height = 0;
        }

        if (listener != null) {
            listener.onGroupEnterClick(holder.getAdapterPosition(), groupRecommendVo);
        }
    }

    /**
     * The type code stored in each TypedValue2 picks the layout in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        TypedValue2 typedValue = mDataList.get(position);
        return typedValue.getType();
    }

    /**
     * Holds the info row's views; the collapse button's selected state records whether the intro
     * is hidden.
     */
    static class WeikeInfoViewHolder extends BaseViewHolder {

        TextView suitPeopleText;
        TextView learnTargetText;
        View collapseButton;
        View weikeIntro;
        View divider;
        View suitableCrowdsPart;
        View targetPart;

        public WeikeInfoViewHolder(View itemView) {
            super(itemView);
            suitPeopleText = (TextView) itemView.findViewById(R.id.weike_suit_people);
            learnTargetText = (TextView) itemView.findViewById(R.id.weike_learn_target);
            collapseButton = itemView.findViewById(R.id.btn_collapse);
            weikeIntro = itemView.findViewById(R.id.weike_intro);
            divider = itemView.findViewById(R.id.divider);
            suitableCrowdsPart = itemView.findViewById(R.id.weike_suitable_crowds_part);
            targetPart = itemView.findViewById(R.id.weike_target_part);
        }

        /**
         * Leaves the row height and both section visibilities as they were; bindWeikeInfo sets
         * those itself.
         */
        @Override
        public void reset() {
            suitPeopleText.setText("");
            learnTargetText.setText("");
            collapseButton.setVisibility(View.VISIBLE);
            collapseButton.setSelected(false);
            weikeIntro.setVisibility(View.VISIBLE);
        }
    }

    static class TeacherInfoViewHolder extends BaseViewHolder {

        ImageView teacherAvatar;
        TextView teacherName;
        TextView followButton;
        TextView teacherIntro;
        View teacherInfoContainer;
        View teacherIcon;
        TextView followName;

        public TeacherInfoViewHolder(View itemView) {
            super(itemView);
            teacherAvatar = (ImageView) itemView.findViewById(R.id.teacher_avatar);
            teacherName = (TextView) itemView.findViewById(R.id.teacher_name);
            followButton = (TextView) itemView.findViewById(R.id.btn_follow);
            teacherIntro = (TextView) itemView.findViewById(R.id.teacher_intro);
            teacherInfoContainer = itemView.findViewById(R.id.teacher_info_container);
            teacherIcon = itemView.findViewById(R.id.teacher_icon);
            followName = (TextView) itemView.findViewById(R.id.follow_name);
        }

        /**
         * Hides the follow button; the bind branches for status 0 to 3 restyle it but never set
         * its visibility.
         */
        @Override
        public void reset() {
            teacherName.setText("");
            followButton.setVisibility(View.GONE);
            teacherIntro.setText("");
            followName.setText("");
        }
    }

    static class LessonHeaderViewHolder extends BaseViewHolder {

        TextView lessonCatalogue;
        View reverseButton;

        public LessonHeaderViewHolder(View itemView) {
            super(itemView);
            lessonCatalogue = (TextView) itemView.findViewById(R.id.lesson_catalogue);
            reverseButton = itemView.findViewById(R.id.btn_reverse);
        }

        /**
         * Only makes the reverse button visible again; the title and selected state are rewritten
         * by every non-null bind.
         */
        @Override
        public void reset() {
            reverseButton.setVisibility(View.VISIBLE);
        }
    }

    static class LessonOutlineViewHolder extends BaseViewHolder {

        View learnStatus;
        TextView lessonName;
        TextView lessonSubName;
        View placeHolder;
        View lessonLine;
        View lessonLineFinish;

        public LessonOutlineViewHolder(View itemView) {
            super(itemView);
            learnStatus = itemView.findViewById(R.id.learn_status);
            lessonName = (TextView) itemView.findViewById(R.id.lesson_name);
            lessonSubName = (TextView) itemView.findViewById(R.id.lesson_sub_name);
            placeHolder = itemView.findViewById(R.id.place_holder);
            lessonLine = itemView.findViewById(R.id.lesson_line);
            // Both line views are toggled together by setLinesVisible.
            lessonLineFinish = itemView.findViewById(R.id.lesson_line_filsh);
        }

        /**
         * Passing true shows both timeline lines and false hides both; reset passes false.
         */
        public void setLinesVisible(boolean finished) {
            lessonLine.setVisibility(finished ? View.VISIBLE : View.GONE);
            lessonLineFinish.setVisibility(finished ? View.VISIBLE : View.GONE);
        }

        @Override
        public void reset() {
            lessonName.setText("");
            lessonSubName.setText("");
            setLinesVisible(false);
        }
    }

    /**
     * Has no child views; its click handler is attached in onBindViewHolder.
     */
    static class ExpandAllViewHolder extends BaseViewHolder {

        public ExpandAllViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void reset() {
        }
    }

    /**
     * Extends RecyclerView.ViewHolder directly, so it has no reset; types 6 and 8 carry only their
     * static layouts.
     */
    static class UpdatingTipViewHolder extends RecyclerView.ViewHolder {
        public UpdatingTipViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class GroupRecommendViewHolder extends BaseViewHolder {

        View recommendationRoot;
        ImageView groupAvatar;
        TextView groupName;
        View chargeTip;
        TextView groupPrice;
        View dividerLine;
        TextView groupMemberCount;
        TextView enterGroupButton;
        TextView teacherName;
        TextView recommendation;

        public GroupRecommendViewHolder(View itemView) {
            super(itemView);
            recommendationRoot = itemView.findViewById(R.id.recommendation_root);
            groupAvatar = (ImageView) itemView.findViewById(R.id.group_avatar);
            groupName = (TextView) itemView.findViewById(R.id.group_name);
            chargeTip = itemView.findViewById(R.id.charge_tip);
            groupPrice = (TextView) itemView.findViewById(R.id.group_price);
            dividerLine = itemView.findViewById(R.id.divider_line);
            groupMemberCount = (TextView) itemView.findViewById(R.id.group_member_count);
            enterGroupButton = (TextView) itemView.findViewById(R.id.btn_enter_group);
            teacherName = (TextView) itemView.findViewById(R.id.teacher_name);
            recommendation = (TextView) itemView.findViewById(R.id.recommendation);
        }

        @Override
        public void reset() {
        }
    }

    static class NoDataViewHolder extends RecyclerView.ViewHolder {

        public NoDataViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Combines callbacks for clicks with queries read during binding; isExpanded is read by the
     * info, teacher and group binders.
     */
    public interface WeikeActionListener {
        /**
         * Receives the teacher's user id from TeacherInfoVo along with the adapter position at
         * click time.
         */
        void onTeacherClick(int pos, int teacherId);

        void onTeacherFollowClick(int pos, TeacherInfoVo teacherInfo);

        void onExpandAllClick(int pos);

        void onLessonClick(int pos, LessonSimpleVo lessonVo);

        void onCatalogueClick(int pos);

        LessonSimpleVo getLessonById(long lessonId);

        boolean isExpanded();

        long getCurrentLessonId();

        void onGroupEnterClick(int pos, GroupRecommendVo groupRecommend);

        void onGroupRecommendClick(int pos, GroupRecommendVo groupRecommendVo);

        TeacherInfoVo getTeacherInfo();
    }
}
