package app.core;

import android.text.TextUtils;
import android.view.View;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentCustom;
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramBase;
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramLive;
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramReview;
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramTrailer;
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramTrailerInnerLasted;

import java.util.Arrays;

import org.json.JSONObject;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 直播/预告 Item View 的数据模型
 *
 */
@Metadata(
        mv = {1, 1, 7},
        bv = {1, 0, 2},
        k = 1,
        d1 = {"\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\b\u0016\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0010\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH\u0016J\u0010\u0010\n\u001a\u00020\u00072\u0006\u0010\u000b\u001a\u00020\u0002H\u0016J\u0010\u0010\f\u001a\u00020\u00072\u0006\u0010\u000b\u001a\u00020\u0002H\u0016R\u0010\u0010\u0004\u001a\u0004\u0018\u00010\u0005X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\r"},
        d2 = {"Lcom/quavivik/ralnotor/discover/core/ancient/viewmodel/ListItemContentProgramModel;", "Lcom/quavivik/ralnotor/discover/core/ancient/viewmodel/BaseListItemModel;", "Lcom/quavivik/ralnotor/discover/core/ancient/viewmodel/view/ListItemContentProgramBase;", "()V", "avatarImageUrl", "", "parseWith", "", "data", "Lorg/json/JSONObject;", "postBindView", "view", "unbindView", "library_release"}
)
public class ListItemContentProgramModel extends BaseListItemModel {
    private String avatarImageUrl;

    @Override
    public void parseWith(@NotNull JSONObject data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        super.parseWith(data);

        try {
            JSONObject userInfo = this.dataJson.getJSONObject("userInfo");
            this.nickName = userInfo.optString("nickName");
            this.userName = userInfo.optString("userName");
            this.avatarImageUrl = userInfo.optString("avatar");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void postBindView(@NotNull ListItemContentProgramBase view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.postBindView((View)view);

        try {
            if(this.contentJson != null) {
                String displayName = TextUtils.isEmpty((CharSequence)this.nickName)?this.userName:this.nickName;
                if(view instanceof ListItemContentProgramLive) {
                    ListItemContentProgramLive liveView = view instanceof ListItemContentProgramLive?(ListItemContentProgramLive)view:null;
                    if(liveView != null) {
                        String coverImageUrl = this.coverUrl;
                        String avatarImageUrl = this.avatarImageUrl;
                        String contentTitle = this.title;
                        String liveCountFormat = ((ListItemContentProgramLive)view).getContext().getString(R.string.discover_format_ancient_list_item_content_liveCount);
                        Object[] args = new Object[]{NumberFormatUtils.formatLongWanCount(((ListItemContentProgramLive)view).getContext(), this.liveCount)};
                        Object[] formatArgs = Arrays.copyOf(args, args.length);
                        String liveCountText = String.format(liveCountFormat, formatArgs);
                        Intrinsics.checkExpressionValueIsNotNull(liveCountText, "java.lang.String.format(this, *args)");
                        liveView.showView(coverImageUrl, avatarImageUrl, contentTitle, displayName, liveCountText);
                    }
                } else if(!(view instanceof ListItemContentProgramTrailer) && !(view instanceof ListItemContentProgramTrailerInnerLasted)) {
                    if(view instanceof ListItemContentProgramReview) {
                        ListItemContentProgramReview reviewView = view instanceof ListItemContentProgramReview?(ListItemContentProgramReview)view:null;
                        if(reviewView != null) {
                            String coverImageUrl = this.coverUrl;
                            String avatarImageUrl = this.avatarImageUrl;
                            String contentTitle = this.title;
                            String playFormat = ((ListItemContentProgramReview)view).getContext().getString(R.string.discover_format_ancient_list_item_content_play);
                            Object[] args = new Object[]{NumberFormatUtils.formatLongWanCount(((ListItemContentProgramReview)view).getContext(), this.playCount)};
                            Object[] formatArgs = Arrays.copyOf(args, args.length);
                            String playText = String.format(playFormat, formatArgs);
                            Intrinsics.checkExpressionValueIsNotNull(playText, "java.lang.String.format(this, *args)");
                            reviewView.showView(coverImageUrl, avatarImageUrl, contentTitle, displayName, playText);
                        }
                    } else if(view instanceof ListItemContentCustom) {
                        ListItemContentCustom customView = view instanceof ListItemContentCustom?(ListItemContentCustom)view:null;
                        if(customView != null) {
                            customView.showView(this.coverUrl, this.avatarImageUrl, this.title, displayName, "");
                        }
                    }
                } else {
                    if(view instanceof ListItemContentProgramTrailerInnerLasted) {
                        view.setInnerLasted(true);
                        ListItemContentProgramTrailerInnerLasted innerLastedView = view instanceof ListItemContentProgramTrailerInnerLasted?(ListItemContentProgramTrailerInnerLasted)view:null;
                        if(innerLastedView != null) {
                            innerLastedView.showView(this.coverUrl, this.avatarImageUrl, this.title, displayName, DateUtils.formatDateTime(PreferenceStore.getInstance().getCurrentLocalTime(), this.forecastStartDate, this.forecastEndDate));
                        }
                    } else {
                        String reserveFormat = view.getContext().getString(R.string.discover_format_ancient_list_item_content_reserveCount);
                        Object[] args = new Object[]{NumberFormatUtils.formatLongWanCount(view.getContext(), this.reserveCount)};
                        Object[] formatArgs = Arrays.copyOf(args, args.length);
                        String reserveText = String.format(reserveFormat, formatArgs);
                        Intrinsics.checkExpressionValueIsNotNull(reserveText, "java.lang.String.format(this, *args)");
                        if(this.reserveCount <= 0L) {
                            String noneText = view.getContext().getString(R.string.discover_content_reservecount_none);
                            Intrinsics.checkExpressionValueIsNotNull(noneText, "view.context.getString(R…ontent_reservecount_none)");
                            reserveText = noneText;
                        }

                        ListItemContentProgramTrailer trailerView = view instanceof ListItemContentProgramTrailer?(ListItemContentProgramTrailer)view:null;
                        if(trailerView != null) {
                            trailerView.showView(this.coverUrl, this.avatarImageUrl, this.title, displayName, reserveText);
                        }
                    }
                }
            }

            this.bindTrack((View)view, this.trackParams);
            view.showAllData(this.extraData != null?this.extraData.optJSONObject("data"):null);
            view.bindModel((BaseListItemModel)this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void unbindView(@NotNull ListItemContentProgramBase view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.unbindView((View)view);
        view.recycle();
    }

    @Override
    public void unbindView(View view) {
        this.unbindView((ListItemContentProgramBase)view);
    }

    @Override
    public void postBindView(View view) {
        this.postBindView((ListItemContentProgramBase)view);
    }
}
