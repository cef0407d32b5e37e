package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.BaseListItemModel;
import app.core.DiscoverImageExt;

/**
 * The item view of a program of the ancient channel pages: cover, tag (live, trailer...), status, title, teacher
 * with avatar, a count line and a reserve button, and a divider under it. Subclasses pick the layout and which parts
 * show; the cell's model fills it (showView, showAllData) and is kept for the reports.
 */
public class ListItemContentProgramBase extends LinearLayout {
    private ImageView coverView;
    private ImageView avatarView;
    private ImageView tagView;
    private View statusView;
    private TextView titleView;
    private TextView nameView;
    private TextView countView;
    private TextView reserveView;
    private View bottomDivider;
    private boolean innerLasted;
    private BaseListItemModel model;

    public ListItemContentProgramBase(Context context) {
        this(context, null);
    }

    public ListItemContentProgramBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListItemContentProgramBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        inflateLayout();
        initViews();
    }

    protected void inflateLayout() {
        inflate(getContext(), R.layout.discover_item_ancient_list_content_program, this);
    }

    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.list_item_cover);
        avatarView = (ImageView) findViewById(R.id.list_item_avatar);
        tagView = (ImageView) findViewById(R.id.list_item_tag);
        statusView = findViewById(R.id.list_item_status);
        titleView = (TextView) findViewById(R.id.list_item_title);
        nameView = (TextView) findViewById(R.id.list_item_subtitle);
        countView = (TextView) findViewById(R.id.list_item_count);
        reserveView = (TextView) findViewById(R.id.list_item_reserve);
        bottomDivider = findViewById(R.id.list_item_bottom_div);
    }

    public ImageView getTagView() {
        return tagView;
    }

    public View getStatusView() {
        return statusView;
    }

    public TextView getCountView() {
        return countView;
    }

    public TextView getReserveView() {
        return reserveView;
    }

    public void setShowDivider(boolean showDivider) {
        bottomDivider.setVisibility(showDivider ? VISIBLE : GONE);
    }

    /** Set on an item inside a content's list of parts, which keeps its reserve button. */
    public void setInnerLasted(boolean innerLasted) {
        this.innerLasted = innerLasted;
    }

    public boolean isInnerView() {
        return innerLasted;
    }

    public void showView(String imgUrl, String teacherAvatarImgUrl, String courseName, String teacherName, String partakeNumber) {
        DiscoverImageExt.displayListCover(coverView, imgUrl);
        DiscoverImageExt.displayListAvatar(avatarView, teacherAvatarImgUrl);
        titleView.setText(courseName);
        nameView.setText(teacherName);
        countView.setText(partakeNumber);
    }

    /** The content's own data, for what a subclass shows beyond showView. */
    public void showAllData(JSONObject jsonObject) throws JSONException {
    }

    public void bindModel(BaseListItemModel model) {
        this.model = model;
    }

    /** The bound cell, which the reports read. */
    public BaseListItemModel getContentData() {
        return model;
    }

    public void recycle() {
        model = null;
        coverView.setImageDrawable(null);
        avatarView.setImageDrawable(null);
    }
}
