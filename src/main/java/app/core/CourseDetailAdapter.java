/*
 * Drives the course detail screen as an expandable list. Group rows are the header modules and
 * catalogue entries in the inherited groupItems, and child rows are lessons. For every group, the
 * AdapterDelegatesManager picks the view type, creates the holder from that type and binds it, so
 * creation and binding go through the same manager. Lesson children are inflated and bound here.
 * Their text color and state icon come from the shared courseDetail purchase and sale state plus
 * each lesson's trial and studying flags. Screen code reaches the delegates kept in fields through
 * the setter and anchor methods, which forward listeners and commands.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.R;
import com.quavivik.ralnotor.course.adapterdelegate.CourseCatalogueDelegate;
import com.quavivik.ralnotor.course.adapterdelegate.CourseCatalogueEmptyDelegate;
import com.quavivik.ralnotor.course.adapterdelegate.CourseDetailAnchorDelegate;
import com.quavivik.ralnotor.course.adapterdelegate.CourseDetailIntroDelegate;
import com.quavivik.ralnotor.course.adapterdelegate.CourseDetailRateDelegate;
import com.quavivik.ralnotor.course.adapterdelegate.CourseDetailSellPointDelegate;
import com.quavivik.ralnotor.course.adapterdelegate.CourseDetailTagDelegate;
import com.quavivik.ralnotor.course.adapterdelegate.CourseNoCatalogueDelegate;
import com.quavivik.ralnotor.course.adapterdelegate.CourseTeacherInfoDelegate;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo;
import com.quavivik.ralnotor.widget.adapterdelegate.AdapterDelegatesManager;
import com.quavivik.ralnotor.widget.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;

import java.util.List;

public class CourseDetailAdapter extends CourseExpandableAdapter {

    /**
     * Five delegates are kept as fields so the methods below can reach them after construction;
     * the delegates created inline in the constructor are reachable only through delegatesManager.
     */
    private CourseDetailIntroDelegate introDelegate;

    private CourseDetailSellPointDelegate sellPointDelegate;

    private CourseDetailRateDelegate rateDelegate;

    private CourseTeacherInfoDelegate teacherInfoDelegate;

    private CourseDetailAnchorDelegate anchorDelegate;

    /**
     * Every group row gets its view type, holder and binding from this manager, so a new kind of
     * group item needs a delegate registered in the constructor.
     */
    private AdapterDelegatesManager<CourseDetailItem> delegatesManager;

    /**
     * 构造函数
     * @param pCourseDetail 课程详情
     * @param pItems        头部要显示的模块
     */
    public CourseDetailAdapter(Context pContext, CourseDetailVo pCourseDetail
            , List<CourseDetailItem> pItems) {
        super(pContext, pCourseDetail, pItems);

        introDelegate = new CourseDetailIntroDelegate(pContext);
        sellPointDelegate = new CourseDetailSellPointDelegate(pContext);
        rateDelegate = new CourseDetailRateDelegate(pContext);
        teacherInfoDelegate = new CourseTeacherInfoDelegate(pContext);
        anchorDelegate = new CourseDetailAnchorDelegate(pContext);

        // All registration happens here, once, before the list can lay out any row.
        delegatesManager = new AdapterDelegatesManager<CourseDetailItem>();
        delegatesManager.addDelegate(sellPointDelegate);
        delegatesManager.addDelegate(introDelegate);
        delegatesManager.addDelegate(new CourseCatalogueDelegate(pContext));
        delegatesManager.addDelegate(new CourseDetailTagDelegate(pContext));
        delegatesManager.addDelegate(rateDelegate);
        delegatesManager.addDelegate(new CourseNoCatalogueDelegate(pContext));
        delegatesManager.addDelegate(teacherInfoDelegate);
        delegatesManager.addDelegate(anchorDelegate);
        delegatesManager.addDelegate(new CourseCatalogueEmptyDelegate(pContext));
    }

    @Override
    public int getGroupCount() {
        // Returns 0 when CollectionUtils.isEmpty reports groupItems as empty; otherwise returns
        // its size.
        return CollectionUtils.isEmpty(groupItems) ? 0 : groupItems.size();
    }

    @Override
    public BaseExpandableRecyclerViewAdapter.BaseGroupBean getGroupItem(int groupPosition) {
        // groupPosition indexes groupItems directly, so a position outside the list throws from
        // List.get.
        CourseDetailItem item = getLessonAt(groupPosition);
        return item;
    }

    @Override
    protected int getGroupType(BaseExpandableRecyclerViewAdapter.BaseGroupBean group, int groupPosition) {
        // Each group bean is cast to CourseDetailItem, so groupItems may only hold that type.
        return resolveViewType((CourseDetailItem) group, groupPosition);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder
            , BaseExpandableRecyclerViewAdapter.BaseGroupBean group, Object child) {
        // Children are cast to LessonInfoVo, so every child of a group must be a lesson.
        bindLessonHolder(holder, (CourseDetailItem) group, (LessonInfoVo) child);
    }

    @Override
    public void onBindGroupViewHolder(BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder holder
            , BaseExpandableRecyclerViewAdapter.BaseGroupBean group, boolean isExpand, int groupPosition) {
        // The cast requires every group delegate to create a CourseGroupViewHolder.
        bindGroupHolder((CourseGroupViewHolder) holder, (CourseDetailItem) group, isExpand, groupPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every child row uses the same lesson layout.
        return createLessonHolder(parent, viewType);
    }

    @Override
    public BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }

    protected int resolveViewType(CourseDetailItem pItem, int pPosition) {
        return delegatesManager.getItemViewType(pItem, pPosition);
    }

    /**
     * 获取某个位置的模块
     */
    public CourseDetailItem getLessonAt(int pIndex) {
        return groupItems.get(pIndex);
    }

    /*********************************封装用的到的公共方法******************************************************/
    public CourseGroupViewHolder createGroupHolder(ViewGroup pParent, int pViewType) {
        // Throws ClassCastException if a delegate returns a holder that is not a
        // CourseGroupViewHolder.
        return (CourseGroupViewHolder) delegatesManager.onCreateViewHolder(pParent, pViewType);
    }

    public void bindGroupHolder(CourseGroupViewHolder pHolder, CourseDetailItem pItem, boolean pIsExpand, int pPosition) {
        // Writes the adapter's current expand state into a catalogue item before delegating, so
        // the delegate binds with that state instead of a stale one.
        if (pItem instanceof CatalogueItem) {
            ((CatalogueItem) pItem).setExpanded(pIsExpand);
        }

        delegatesManager.onBindViewHolder(pItem, pPosition, pHolder);
    }

    public LessonViewHolder createLessonHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        return new LessonViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cc_course_item_lesson, parent, false));
    }

    public void bindLessonHolder(RecyclerView.ViewHolder holder, CourseDetailItem item, LessonInfoVo pInfo) {
        LessonViewHolder lHolder = (LessonViewHolder) holder;
        // A lesson without a name is shown as a placeholder: name and icon are hidden and
        // lessonHolder is shown.
        if(TextUtils.isEmpty(pInfo.getLessonName())) {
            lHolder.nameText.setVisibility(View.GONE);
            lHolder.stateImage.setVisibility(View.GONE);
            lHolder.lessonHolder.setVisibility(View.VISIBLE);

        } else {
            lHolder.lessonHolder.setVisibility(View.GONE);
            lHolder.nameText.setVisibility(View.VISIBLE);
            lHolder.stateImage.setVisibility(View.VISIBLE);
            lHolder.nameText.setText(pInfo.getLessonName());


            // 根据课程收费和售卖状态设置样式
            if (courseDetail != null) {
                // The whole styling block is skipped when courseDetail is null. For a charged
                // course the checks run in order: purchased (user status 1), then on sale and not
                // revoked, then off shelf. When none of them matches, the holder keeps whatever
                // color and icon it had before.
                if (courseDetail.isCharge()) {
                    // 收费课程
                    if (courseDetail.getUserCourseStatus() == 1) {
                        // 已购课程
                        // 黑色,已解锁
                        lHolder.nameText.setTextColor(context.getResources().getColor(R.color.cc_black_color7));
                        lHolder.stateImage.setImageResource(R.drawable.cc_course_sale_un_play);
                    } else if (isCourseOnSale() && !isUserCourseRevoked()) {
                        // 正在售卖的课程
                        lHolder.nameText.setTextColor(context.getResources().getColor(R.color.cc_black_color7));
                        // For a course that is on sale but not bought, a trial lesson gets the try
                        // icon and every other lesson gets the locked icon.
                        lHolder.stateImage.setImageResource(pInfo.isIsTrail() ? R.drawable.cc_course_sale_try : R.drawable.cc_course_lesson_locked);
                    } else if (isCourseOffShelf()) {
                        // 下架课程
                        lHolder.nameText.setTextColor(context.getResources().getColor(R.color.cc_black_color3));
                        // An off-shelf charged course uses the lighter color3 text but keeps the
                        // same trial or locked icon choice.
                        lHolder.stateImage.setImageResource(pInfo.isIsTrail() ? R.drawable.cc_course_sale_try : R.drawable.cc_course_lesson_locked);
                    }
                } else {
                    // A free course is grayed only when it is off shelf and the user never bought
                    // it; in both free branches the icon is the un-play one.
                    if (isCourseOffShelf() && courseDetail.getUserCourseStatus() != 1) {
                        // 下架课程 && 未购买过
                        lHolder.nameText.setTextColor(context.getResources().getColor(R.color.cc_black_color3));
                        lHolder.stateImage.setImageResource(R.drawable.cc_course_sale_un_play);

                    } else {
                        // 根据是否免费判断
                        // 公开课程
                        lHolder.nameText.setTextColor(context.getResources().getColor(R.color.cc_black_color7));
                        lHolder.stateImage.setImageResource(R.drawable.cc_course_sale_un_play);
                    }
                }

                // Runs after the sale-state branches, so a lesson being studied always gets the
                // playing color; its icon is unchanged.
                if (pInfo.isStudying()) {
                    lHolder.nameText.setTextColor(context.getResources().getColor(R.color.cc_course_item_playing_color));
                }
            }
        }
    }

    /**
     * 获取当前课程是否正在售卖中
     */
    private boolean isCourseOnSale() {
        // Reads courseDetail without a null check; it is called only inside the courseDetail !=
        // null block of bindLessonHolder.
        return courseDetail.getCourseStatus() == 10;
    }

    /**
     * 课程是否包含在下架的课程中
     */
    private boolean isCourseOffShelf() {
        return courseDetail.getCourseStatus() == -10;
    }

    /**
     * 当前用户是否被撤单
     */
    private boolean isUserCourseRevoked() {
        // Compares the user course status, not the course status that the two methods above read.
        return courseDetail.getUserCourseStatus() == -2;
    }



    /**
     * The delegate fields are assigned in the constructor and never reassigned, so these null
     * checks pass on any constructed adapter.
     */
    public void setTeacherInfoListener(CourseTeacherInfoDelegate.TeacherInfoListener listener) {
        if (teacherInfoDelegate  != null) {
            teacherInfoDelegate.setListener(listener);
        }
    }

    public void setSellPointListener(CourseDetailSellPointDelegate.SellPointListener listener) {
        if (sellPointDelegate != null) {
            sellPointDelegate.setListener(listener);
        }
    }

    public void setAnchorListener(CourseDetailAnchorDelegate.AnchorListener listener) {
        if (anchorDelegate != null) {
            anchorDelegate.setListener(listener);
        }
    }

    /**
     * Forwards to anchorDelegate.showDetail; stopAnchor and refreshAnchor below forward to
     * showMenu and showRate in the same way.
     */
    public void startAnchor() {
        if (anchorDelegate != null) {
            anchorDelegate.showDetail();
        }
    }

    public void stopAnchor() {
        if (anchorDelegate != null) {
            anchorDelegate.showMenu();
        }
    }

    public void refreshAnchor() {
        if (anchorDelegate != null) {
            anchorDelegate.showRate();
        }
    }

    /**
     * Only asks rateDelegate to refresh; whether the list redraws depends on that delegate.
     */
    public void refreshRate() {
        if (rateDelegate != null) {
            rateDelegate.refresh();
        }
    }



    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    class LessonViewHolder extends RecyclerView.ViewHolder {
        //播放状态
        private ImageView stateImage;
        // 课程名称
        private TextView nameText;

        private View lessonHolder;

        /**
         * Looks up its three views once, so binding never calls findViewById.
         */
        LessonViewHolder(View itemView) {
            super(itemView);
            stateImage = (ImageView) itemView.findViewById(R.id.course_detail_lesson_state_image_view);
            nameText = (TextView) itemView.findViewById(R.id.course_detail_lesson_name_text_view);
            lessonHolder = itemView.findViewById(R.id.course_detail_lesson_holder);
        }

    }
}
