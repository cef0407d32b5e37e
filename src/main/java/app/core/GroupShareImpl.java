/*
 * Shares a group through a popup in stages. shareGroup pushes a request onto a static
 * PublishSubject, which is debounced by 100 ms and handed to ShareVoConsumer. That consumer calls
 * back into requestGroupDetail to fetch the group's share data, and ShareGroupConsumer turns a
 * complete answer into showSharePop. The subject and its subscription are set up once in the
 * static initializer and live for the whole process. The constructor is private, so INSTANCE is
 * the only object, and the two static access methods let those package classes reach the private
 * steps.
 */
package app.core;

import io.reactivex.disposables.Disposable;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.ShareGroupDetailVo;
import com.quavivik.ralnotor.share.ShareReportListener;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class GroupShareImpl {
    public static final GroupShareImpl INSTANCE = new GroupShareImpl();
    private static PublishSubject<GroupShareVo> subject;

    /**
     * 供同包的回调类调用
     */
    public static final void accessShowSharePop(GroupShareImpl groupShareImpl, @NotNull Activity activity, @NotNull ShareGroupDetailVo vo, int groupId, @NotNull String groupName) {
        groupShareImpl.showSharePop(activity, vo, groupId, groupName);
    }

    /**
     * 供同包的回调类调用
     */
    public static final void accessRequestGroupDetail(GroupShareImpl groupShareImpl, @Nullable Activity activity, int groupId, @Nullable String groupName) {
        groupShareImpl.requestGroupDetail(activity, groupId, groupName);
    }

    /**
     * 分享动作
     */
    public final void shareGroup(@NotNull GroupShareVo groupShareVo) {
        // Bursts collapse to one share: with calls at 0 ms and 40 ms, only the second passes, 100
        // ms after it arrives, and the first is dropped. Debounce emits on RxJava's computation
        // scheduler, which is why the fetch moves its subscription back to the main thread.
        subject.onNext(groupShareVo);
    }

    /**
     * 调用接口获取群资料
     */
    private final void requestGroupDetail(Activity activity, int groupId, String groupName) {
        // The fetch starts on the main thread, as the asynchronous request's handler needs a looper and its
        // answer opens the popup or shows a toast. Success opens the popup, an error shows a toast, and
        // completion does nothing.
        Disposable disposable = Observable.create(new GroupShareSubscriber(groupId))
                .subscribeOn(RxSchedulers.mainThread()).subscribe(new ShareGroupConsumer(activity, groupId, groupName), ShareFailureConsumer.INSTANCE, NoOpAction.INSTANCE);
        ResponseTransformsKt.bind(disposable, activity);
    }

    /**
     * 设置分享相关参数
     */
    private final void showSharePop(Activity activity, ShareGroupDetailVo vo, int groupId, String groupName) {
        ShareParams shareParams = new ShareParams();
        shareParams.tag = groupId;
        shareParams.title = vo.getTitle();
        shareParams.description = vo.getContent();
        // An empty content is replaced by a single space, so the description is never empty.
        if (TextUtils.isEmpty(vo.getContent())) {
            shareParams.description = " ";
        }

        shareParams.imageUrl = vo.getImgUrl();
        String shareUrl = vo.getShareUrl();
        // An empty or null share URL is passed through as is. Otherwise the tracking query is
        // appended with ? or &, depending on whether the URL already has a query: a/g gives
        // a/g?ui=groupdialogue&terminal=android, and a/g?x=1 gives
        // a/g?x=1&ui=groupdialogue&terminal=android.
        if (TextUtils.isEmpty(shareUrl)) {
            shareParams.link = shareUrl;
        } else {
            if (shareUrl.contains("?")) {
                shareParams.link = (new StringBuilder(shareUrl)).append("&ui=groupdialogue&terminal=android").toString();
            } else {
                shareParams.link = (new StringBuilder(shareUrl)).append("?ui=groupdialogue&terminal=android").toString();
            }
        }

        shareParams.shareType = vo.getType();
        String detail = vo.getDetail();
        if (!TextUtils.isEmpty(detail)) {
            int startIndex = detail.lastIndexOf(" ");
            // 仅检查最后一个空格之后的内容是否已含有 ?
            String afterSpace = "";
            if (startIndex > 0) {
                // The tail runs from the last space up to, but not including, the final character.
                // For "Join p?id=7" it is " p?id=", which contains ?, so & is appended to the
                // whole detail. With no space, or a space only at index 0, the tail stays empty
                // and ? is used.
                afterSpace = detail.substring(startIndex, detail.length() - 1);
            }

            if (afterSpace.contains("?")) {
                detail = (new StringBuilder(detail)).append("&ui=groupdialogue&terminal=android").toString();
            } else {
                detail = (new StringBuilder(detail)).append("?ui=groupdialogue&terminal=android").toString();
            }
        }

        // The report parameters carry the group name, the group id as a boxed integer and a fixed
        // UI tag. The listener is built with the app context from AppConfig6, not the activity.
        Context context = AppConfig6.getInstance().getContext();
        ShareReportListener shareReportListener = new ShareReportListener(context);
        Map extraParams = new HashMap();
        extraParams.put("groupname", groupName);
        extraParams.put("groupnumber", groupId);
        extraParams.put("UI", "groupdialogue");
        shareReportListener.setExtraParams(extraParams);
        SharePopupDialog.Builder builder = new SharePopupDialog.Builder();
        SharePopupDialog.Builder activityBuilder = builder.setActivity(activity);
        // The copy text is the detail with the query appended, and the poster option follows the
        // hasPoster flag of the fetched data.
        activityBuilder.setTitle(AppConfig6.getInstance().getContext().getString(R.string.cc_core_share_group_title)).setShareParams(shareParams).setCopyText(detail).setPosterVisible(vo.isHasPoster()).setResultListener(shareReportListener);
        SharePopupDialog sharePopupDialog = builder.build();
        sharePopupDialog.buildDialog();
        sharePopupDialog.show();
    }

    private GroupShareImpl() {
    }

    static {
        subject = PublishSubject.create();
        subject.debounce(100L, TimeUnit.MILLISECONDS).subscribe(ShareVoConsumer.INSTANCE);
    }
}
