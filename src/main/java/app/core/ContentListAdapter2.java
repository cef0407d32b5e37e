/*
 * A RecyclerView adapter that hands every item-type, create and bind callback to an
 * AdapterDelegatesManager holding eight delegates, each drawing its own kind of ContentInfoHolder
 * row. The item list is kept as the reference the caller passes in, so the caller's later changes
 * to that list show through. The programme and teacher delegates get the same RecycledViewPool,
 * which lets them reuse views between them. The public setters pass listeners, the programme data
 * and the programme total to the delegates that use them.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavivik.ralnotor.business.content.vo.ContentListItemVo;
import com.quavivik.ralnotor.content.ui.content.delegate.ContentGroupDelegate;
import com.quavivik.ralnotor.content.ui.content.delegate.ContentInfoDelegate;
import com.quavivik.ralnotor.content.ui.content.delegate.ContentNoMoreItemDelegate;
import com.quavivik.ralnotor.content.ui.content.delegate.ContentRateDelegate;
import com.quavivik.ralnotor.content.ui.content.delegate.ContentRecommendItemDelegate;
import com.quavivik.ralnotor.content.ui.content.delegate.ContentTagDelegate;
import com.quavivik.ralnotor.core.widget.LoadMoreFooterView;
import com.quavivik.ralnotor.widget.adapterdelegate.AdapterDelegatesManager;

import java.util.List;

public class ContentListAdapter2 extends RecyclerView.Adapter {

    /**
     * Picks a delegate for each item and forwards create and bind calls to it. Every delegate is
     * registered in the constructor, before any callback can arrive.
     */
    private AdapterDelegatesManager<ContentInfoHolder> delegatesManager;

    /**
     * Not copied. A null or empty list makes getItemCount return 0, so RecyclerView never reaches
     * items.get.
     */
    private List<ContentInfoHolder> items;

    /**
     * The delegates that get listeners or data later are kept as fields. The tag delegate is
     * registered without a field because nothing is set on it afterwards.
     */
    private ProgrammeItemDelegate programmeItemDelegate;

    private ContentInfoDelegate contentInfoDelegate;

    private TeacherInfoDelegate teacherVideoDelegate;

    private ContentGroupDelegate contentGroupDelegate;

    private ContentNoMoreItemDelegate contentNoMoreItemDelegate;

    private ContentRecommendItemDelegate contentRecommendItemDelegate;

    private ContentRateDelegate rateDelegate;

    public ContentListAdapter2(final Context context, List<ContentInfoHolder> items) {
        this.items = items;
        // One pool for the nested views of both the programme and teacher delegates, so views
        // released by one can be reused by the other.
        RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();
        delegatesManager = new AdapterDelegatesManager<>();
        contentInfoDelegate = new ContentInfoDelegate(context);
        programmeItemDelegate = new ProgrammeItemDelegate(context, sharedPool);
        teacherVideoDelegate = new TeacherInfoDelegate(context, sharedPool);
        contentGroupDelegate = new ContentGroupDelegate(context);
        contentRecommendItemDelegate = new ContentRecommendItemDelegate(context);
        rateDelegate = new ContentRateDelegate(context);
        contentNoMoreItemDelegate = new ContentNoMoreItemDelegate(context);
        delegatesManager.addDelegate(contentInfoDelegate);
        delegatesManager.addDelegate(programmeItemDelegate);
        delegatesManager.addDelegate(teacherVideoDelegate);
        delegatesManager.addDelegate(contentGroupDelegate);
        delegatesManager.addDelegate(contentRecommendItemDelegate);
        delegatesManager.addDelegate(new ContentTagDelegate(context));
        delegatesManager.addDelegate(rateDelegate);
        delegatesManager.addDelegate(contentNoMoreItemDelegate);
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the item and its position to pick the view type; onCreateViewHolder is then called
        // with that value.
        return delegatesManager.getItemViewType(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The full bind sends the item at this position to the delegate that owns the holder's
        // view type.
        delegatesManager.onBindViewHolder(items.get(position), position, holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The partial bind also forwards the payloads, so a delegate can update only part of a row
        // instead of rebinding all of it.
        delegatesManager.onBindViewHolder(items.get(position), position, holder, payloads);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    public void setInfoListener(ContentInfoDelegate.OnInfoActionListener listener) {
        if (contentInfoDelegate != null) {
            contentInfoDelegate.setListener(listener);
        }
    }

    public void setProgramListener(ProgrammeItemDelegate.OnProgrammeActionListener listener) {
        if (programmeItemDelegate != null) {
            programmeItemDelegate.setListener(listener);
        }
    }

    public void setVideoListener(TeacherInfoDelegate.FollowCallback followCallback) {
        if (teacherVideoDelegate != null) {
            teacherVideoDelegate.setFollowCallback(followCallback);
        }
    }

    public void setRateListener(ContentRateDelegate.OnRateListener listener) {
        if (rateDelegate != null) {
            rateDelegate.setListener(listener);
        }
    }

    public void setLoadMoreListener(LoadMoreFooterView.OnRetryListener listener) {
        if (contentNoMoreItemDelegate != null) {
            contentNoMoreItemDelegate.setRetryListener(listener);
        }
    }

    /**
     * Passes the data only to the programme delegate. The adapter's own items list is not changed
     * and no change is announced to RecyclerView.
     */
    public void setItemList(List<ContentListItemVo> data) {
        if (programmeItemDelegate != null) {
            programmeItemDelegate.updateContents(data);
        }
    }

    /**
     * curTotal is given to the programme delegate as its total.
     */
    public void setProgramCount(int curTotal) {
        if (programmeItemDelegate != null) {
            programmeItemDelegate.setTotal(curTotal);
        }
    }

    public void releaseResources() {
        teacherVideoDelegate.getPosition();
        programmeItemDelegate.getLimit();
        // Resets the intro state kept by the group delegate.
        contentGroupDelegate.resetIntroState();
    }
}
