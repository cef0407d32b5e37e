/*
 * A trailer list item that shows a reserve button, a count line and a tag, all driven by the first
 * element of the item's "subContentList". showAllData hands the JSON to the base, resets the
 * inner-view default label, picks that first element, installs a click listener, then renders it
 * through showReserveInfoView. A click is logged through BiCenter and then either forwards to the
 * item's own click (charged content), asks ReserveService to log in, or asks it to reserve or
 * cancel. The callbacks edit the same captured JSONObject ("isReserve", "reserveCount") and redraw
 * it through refreshReserveInfo. The button stays unclickable while a request is pending.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import kotlin.jvm.JvmOverloads;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.discover.R;

import app.core.BiCenter;
import app.core.NumberFormatUtils;
import app.core.DataCallback;
import app.core.ReserveService;
import app.core.DiscoverServiceRegistry;
import app.core.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预告的视图
 */
public class ListItemContentProgramTrailer extends com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramBase {
    
    /**
     * Marks the item with the trailer tag and hides the status and reserve views. The reserve view
     * only becomes visible again through showDefaultInnerView, when isInnerView() is true.
     */
    @kotlin.jvm.JvmOverloads()
    public ListItemContentProgramTrailer(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getTagView().setVisibility(View.VISIBLE);
        getTagView().setImageResource(R.drawable.discover_trend_tag_trailer);
        getStatusView().setVisibility(View.GONE);
        getReserveView().setVisibility(View.GONE);
    }
    
    /**
     * Static bridge that the anonymous callbacks in showAllData use to reach the private
     * showReserveInfoView; $this must not be null.
     */
    public static final void refreshReserveInfo(@org.jetbrains.annotations.NotNull()
    com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramTrailer $this, @org.jetbrains.annotations.Nullable()
    org.json.JSONObject data) {
        $this.showReserveInfoView(data);
    }
    
    @kotlin.jvm.JvmOverloads()
    public ListItemContentProgramTrailer(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        // Delegates with no attributes and a default style of 0.
        this(context, null, 0);
    }
    
    @kotlin.jvm.JvmOverloads()
    public ListItemContentProgramTrailer(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs) {
        // Delegates with a default style of 0.
        this(context, attrs, 0);
    }
    
    @java.lang.Override()
    public void showView(@org.jetbrains.annotations.Nullable()
    java.lang.String imgUrl, @org.jetbrains.annotations.Nullable()
    java.lang.String teacherAvatarImgUrl, @org.jetbrains.annotations.Nullable()
    java.lang.String courseName, @org.jetbrains.annotations.Nullable()
    java.lang.String teacherName, @org.jetbrains.annotations.Nullable()
    java.lang.String partakeNumber) {
        super.showView(imgUrl, teacherAvatarImgUrl, courseName, teacherName, partakeNumber);
        // Re-applies the inner-view default after the base has filled in its fields.
        showDefaultInnerView();
    }
    
    /**
     * For inner views, shows the reserve button with the "not reserved" label. Otherwise it leaves
     * the button GONE, as the constructor set it.
     */
    private final void showDefaultInnerView() {
        if (isInnerView()) {
            getReserveView().setVisibility(View.VISIBLE);
            getReserveView().setText(getContext().getString(R.string.discover_ancient_user_reserve_no));
        }
    }
    
    @java.lang.Override()
    public void showAllData(@org.jetbrains.annotations.Nullable()
    org.json.JSONObject jsonObject) throws JSONException {
        super.showAllData(jsonObject);
        // Sets the default first; showReserveInfoView at the end of this method then overwrites
        // the label with the real state.
        showDefaultInnerView();
        JSONArray subContentList;
        Object firstItem;
        // optJSONArray yields null for a missing key or a non-array value. get(0) on an empty
        // array throws a JSONException, which leaves this method, since it declares throws.
        if (jsonObject != null && (subContentList = jsonObject.optJSONArray("subContentList")) != null) {
            firstItem = subContentList.get(0);
        } else {
            firstItem = null;
        }
        // A first element that is not an object becomes null, and the item is then drawn as not
        // reserved with a zero count.
        final JSONObject subContent = firstItem instanceof JSONObject ? (JSONObject) firstItem : null;
        // Each call installs a new listener bound to this call's subContent, so clicks always act
        // on the data shown last.
        getReserveView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so a second tap cannot start a second request; every branch
                // below that ends a request turns it back on.
                ListItemContentProgramTrailer.this.getReserveView().setClickable(false);
                // The logged action reflects the state before the click; for example, isReserve
                // true gives "unreserve".
                String action = subContent != null && subContent.optBoolean("isReserve") ? "unreserve" : "reserve";
                // Logged before any branching, so the event is sent even for charged or logged-out
                // cases.
                BiCenter.Companion.onContentItemClick(ListItemContentProgramTrailer.this.getContext(), 1012,
                        ListItemContentProgramTrailer.this.getContentData(), action);
                // Charged programs are not reserved here. The button is re-enabled and the click
                // is passed to the item's own click handling through callOnClick.
                if (subContent != null && subContent.optBoolean("isCharge")) {
                    ListItemContentProgramTrailer.this.getReserveView().setClickable(true);
                    ListItemContentProgramTrailer.this.callOnClick();
                    return;
                }
                if (subContent != null) {
                    // optLong gives 0 when "videoId" is missing.
                    long videoId = subContent.optLong("videoId");
                    ReserveService reserveService = DiscoverServiceRegistry.INSTANCE.getService(ReserveService.class);
                    // The login prompt appears only when the service exists and reports logged
                    // out. With no registered service, the lookups below also return null and no
                    // request is made.
                    if (reserveService != null && !reserveService.isLoggedIn()) {
                        ListItemContentProgramTrailer.this.getReserveView().setClickable(true);
                        ReserveService loginService = DiscoverServiceRegistry.INSTANCE.getService(ReserveService.class);
                        if (loginService != null) {
                            loginService.login(ListItemContentProgramTrailer.this.getContext());
                        }
                        return;
                    }
                    // The current flag picks the request: cancel when reserved, reserve otherwise.
                    if (subContent.optBoolean("isReserve")) {
                        ReserveService cancelService = DiscoverServiceRegistry.INSTANCE.getService(ReserveService.class);
                        if (cancelService != null) {
                            cancelService.cancelReserve(videoId, new DataCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result, boolean fromCache) {
                                    try {
                                        // Returns early with the button still unclickable when the
                                        // view has no context.
                                        if (ListItemContentProgramTrailer.this.getContext() == null) {
                                            return;
                                        }
                                        ListItemContentProgramTrailer.this.getReserveView().setClickable(true);
                                        ToastUtils.makeText(ListItemContentProgramTrailer.this.getContext(),
                                                ListItemContentProgramTrailer.this.getContext()
                                                        .getString(R.string.discover_ancient_toast_cancel_reserve_success), Toast.LENGTH_SHORT)
                                                .show();
                                        // Mirrors the server change locally, for example
                                        // reserveCount 5 becomes 4, then redraws. A failing put is
                                        // caught below.
                                        subContent.put("isReserve", false);
                                        subContent.put("reserveCount", subContent.optLong("reserveCount") - 1L);
                                        ListItemContentProgramTrailer.refreshReserveInfo(ListItemContentProgramTrailer.this, subContent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(@org.jetbrains.annotations.Nullable() Integer code,
                                        @org.jetbrains.annotations.Nullable() String message) {
                                    if (ListItemContentProgramTrailer.this.getContext() == null) {
                                        return;
                                    }
                                    try {
                                        ListItemContentProgramTrailer.this.getReserveView().setClickable(true);
                                        String toastText = message;
                                        // already cancelled on the server side
                                        if (Integer.valueOf(-45005).equals(code)) {
                                            toastText = ListItemContentProgramTrailer.this.getContext()
                                                    .getString(R.string.discover_trailer_toast_reserve_cancle_successed);
                                            subContent.put("isReserve", false);
                                            subContent.put("reserveCount", subContent.optLong("reserveCount") - 1L);
                                            ListItemContentProgramTrailer.refreshReserveInfo(ListItemContentProgramTrailer.this, subContent);
                                        }
                                        // A null or empty message falls back to the generic
                                        // failure text.
                                        String shownText = TextUtils.isEmpty(toastText)
                                                ? ListItemContentProgramTrailer.this.getContext()
                                                        .getString(R.string.discover_ancient_toast_action_fail) : toastText;
                                        ToastUtils.makeText(ListItemContentProgramTrailer.this.getContext(), shownText, Toast.LENGTH_SHORT)
                                                .show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        ReserveService bookService = DiscoverServiceRegistry.INSTANCE.getService(ReserveService.class);
                        if (bookService != null) {
                            bookService.reserve(videoId, new DataCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result, boolean fromCache) {
                                    try {
                                        if (ListItemContentProgramTrailer.this.getContext() == null) {
                                            return;
                                        }
                                        ListItemContentProgramTrailer.this.getReserveView().setClickable(true);
                                        ToastUtils.makeText(ListItemContentProgramTrailer.this.getContext(),
                                                ListItemContentProgramTrailer.this.getContext()
                                                        .getString(R.string.discover_ancient_toast_reserve_success), Toast.LENGTH_SHORT)
                                                .show();
                                        // Local mirror of a successful reservation, for example
                                        // reserveCount 0 becomes 1, which makes showReserve switch
                                        // from the "none" text to a formatted count.
                                        subContent.put("isReserve", true);
                                        subContent.put("reserveCount", subContent.optLong("reserveCount") + 1L);
                                        ListItemContentProgramTrailer.refreshReserveInfo(ListItemContentProgramTrailer.this, subContent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(@org.jetbrains.annotations.Nullable() Integer code,
                                        @org.jetbrains.annotations.Nullable() String message) {
                                    if (ListItemContentProgramTrailer.this.getContext() == null) {
                                        return;
                                    }
                                    try {
                                        ListItemContentProgramTrailer.this.getReserveView().setClickable(true);
                                        String toastText = message;
                                        // already reserved on the server side
                                        if (Integer.valueOf(-45004).equals(code)) {
                                            toastText = ListItemContentProgramTrailer.this.getContext()
                                                    .getString(R.string.discover_trailer_toast_reserve_successed);
                                            subContent.put("isReserve", true);
                                            subContent.put("reserveCount", subContent.optLong("reserveCount") + 1L);
                                            ListItemContentProgramTrailer.refreshReserveInfo(ListItemContentProgramTrailer.this, subContent);
                                        }
                                        // Same fallback as the cancel path: an empty or null
                                        // message shows the generic failure text.
                                        String shownText = TextUtils.isEmpty(toastText)
                                                ? ListItemContentProgramTrailer.this.getContext()
                                                        .getString(R.string.discover_ancient_toast_action_fail) : toastText;
                                        ToastUtils.makeText(ListItemContentProgramTrailer.this.getContext(), shownText, Toast.LENGTH_SHORT)
                                                .show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                    return;
                }
            }
        });
        // Initial render; with a null subContent this shows the not-reserved label and the "none"
        // count text.
        showReserveInfoView(subContent);
    }
    
    /**
     * Updates the count through the overridable showReserve, then sets the button's label, text
     * colour and background from "isReserve" and "isCharge".
     */
    private final void showReserveInfoView(org.json.JSONObject data) {
        showReserve(data);
        String reserveText;
        if (data != null && data.optBoolean("isReserve")) {
            reserveText = getContext().getString(R.string.discover_ancient_user_reserve_yes);
        } else {
            reserveText = getContext().getString(R.string.discover_ancient_user_reserve_no);
        }
        // For charged items, the reserved or unreserved label is formatted into the price string
        // resource.
        if (data != null ? data.optBoolean("isCharge") : false) {
            String priceFormat = getContext().getString(R.string.discover_program_price);
            reserveText = String.format(priceFormat, reserveText);
        }
        getReserveView().setText(reserveText);
        // Text colour and background both follow the same isReserve test as the label, so the
        // three stay in step.
        getReserveView().setTextColor(getContext().getResources()
                .getColor(data != null && data.optBoolean("isReserve") ? R.color.discover_list_item_ancient_followed
                        : R.color.discover_white));
        getReserveView().setBackgroundResource(data != null && data.optBoolean("isReserve")
                ? R.drawable.discover_xml_cotent_item_user_followed : R.drawable.discover_xml_cotent_item_user_unreserve);
    }
    
    /**
     * Public so that subclasses can replace or suppress how the count is drawn.
     */
    public void showReserve(@org.jetbrains.annotations.Nullable()
    org.json.JSONObject data) {
        long reserveCount;
        if (data != null) {
            reserveCount = data.optLong("reserveCount");
        } else {
            reserveCount = 0L;
        }
        // Only a positive count is formatted, via formatLongWanCount inside the count template.
        // Zero, negative, missing or null data shows the "none" text.
        if (reserveCount > 0L) {
            TextView countView = getCountView();
            String countFormat = getContext().getString(R.string.discover_format_ancient_list_item_content_reserveCount);
            String countText = String.format(countFormat, NumberFormatUtils.formatLongWanCount(getContext(), reserveCount));
            countView.setText(countText);
        } else {
            getCountView().setText(getContext().getString(R.string.discover_content_reservecount_none));
        }
    }
}
