package com.quavivik.ralnotor.discover.core.weike.viewmodel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.weike.viewmodel.WeikeListModel;

import app.core.NumberFormatUtils;
import app.core.DiscoverImageExt;
import app.core.SpanHelper;
import kotlin.Metadata;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 2}, mv = {1, 1, 7}, d1 = {"\0<\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0014\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B%\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\b\b\u0002\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u000e\u0010$\u001a\u00020%2\u0006\u0010&\u001a\u00020'J\u0006\u0010(\u001a\u00020%R\u001a\u0010\t\u001a\u00020\nX\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR\u001a\u0010\u000f\u001a\u00020\u0010X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\u0013\u0010\u0014R\u001a\u0010\u0015\u001a\u00020\nX\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0016\u0010\f\"\u0004\b\u0017\u0010\u000eR\u001a\u0010\u0018\u001a\u00020\u0010X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0019\u0010\u0012\"\u0004\b\u001a\u0010\u0014R\u001a\u0010\u001b\u001a\u00020\u0010X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001c\u0010\u0012\"\u0004\b\u001d\u0010\u0014R\u001a\u0010\u001e\u001a\u00020\u0010X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001f\u0010\u0012\"\u0004\b \u0010\u0014R\u001a\u0010!\u001a\u00020\u0010X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\"\u0010\u0012\"\u0004\b#\u0010\u0014\u00a8\u0006)"}, d2 = {"Lcom/quavivik/ralnotor/discover/core/weike/viewmodel/view/WeikeListItemCell;", "Landroid/widget/RelativeLayout;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyleAttr", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "avatarImageView", "Landroid/widget/ImageView;", "getAvatarImageView", "()Landroid/widget/ImageView;", "setAvatarImageView", "(Landroid/widget/ImageView;)V", "countTextView", "Landroid/widget/TextView;", "getCountTextView", "()Landroid/widget/TextView;", "setCountTextView", "(Landroid/widget/TextView;)V", "coverImageView", "getCoverImageView", "setCoverImageView", "leesonCountTextView", "getLeesonCountTextView", "setLeesonCountTextView", "nameTextView", "getNameTextView", "setNameTextView", "titleTextView", "getTitleTextView", "setTitleTextView", "updateStatusTextView", "getUpdateStatusTextView", "setUpdateStatusTextView", "showData", "", "model", "Lcom/quavivik/ralnotor/discover/core/weike/viewmodel/WeikeListModel;", "willDisAppear", "library_release"}, k = 1)
public final class WeikeListItemCell extends RelativeLayout {
    @NotNull
    public ImageView avatarImageView;
    @NotNull
    public TextView countTextView;
    @NotNull
    public ImageView coverImageView;
    @NotNull
    public TextView leesonCountTextView;
    @NotNull
    public TextView nameTextView;
    @NotNull
    public TextView titleTextView;
    @NotNull
    public TextView updateStatusTextView;

    @JvmOverloads
    public WeikeListItemCell(@NotNull Context context) {
        this(context, null, 0, 6, null);
    }

    @JvmOverloads
    public WeikeListItemCell(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    @JvmOverloads
    public WeikeListItemCell(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        RelativeLayout.inflate(context, R.layout.discover_item_weike_list, this);
        View coverView = findViewById(R.id.list_item_image);
        Intrinsics.checkExpressionValueIsNotNull(coverView, "findViewById(R.id.list_item_image)");
        this.coverImageView = (ImageView) coverView;
        View titleView = findViewById(R.id.list_item_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "findViewById(R.id.list_item_title)");
        this.titleTextView = (TextView) titleView;
        View countView = findViewById(R.id.list_item_count_study);
        Intrinsics.checkExpressionValueIsNotNull(countView, "findViewById(R.id.list_item_count_study)");
        this.countTextView = (TextView) countView;
        View avatarView = findViewById(R.id.list_item_teacher_avatar);
        Intrinsics.checkExpressionValueIsNotNull(avatarView, "findViewById(R.id.list_item_teacher_avatar)");
        this.avatarImageView = (ImageView) avatarView;
        View nameView = findViewById(R.id.list_item_teacher_name);
        Intrinsics.checkExpressionValueIsNotNull(nameView, "findViewById(R.id.list_item_teacher_name)");
        this.nameTextView = (TextView) nameView;
        View updateStatusView = findViewById(R.id.list_item_content_update_status);
        Intrinsics.checkExpressionValueIsNotNull(updateStatusView, "findViewById(R.id.list_item_content_update_status)");
        this.updateStatusTextView = (TextView) updateStatusView;
        View lessonCountView = findViewById(R.id.list_item_lesson_count);
        Intrinsics.checkExpressionValueIsNotNull(lessonCountView, "findViewById(R.id.list_item_lesson_count)");
        this.leesonCountTextView = (TextView) lessonCountView;
    }

    @NotNull
    public final ImageView getCoverImageView() {
        ImageView imageView = this.coverImageView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("coverImageView");
        }
        return imageView;
    }

    public final void setCoverImageView(@NotNull ImageView imageView) {
        Intrinsics.checkParameterIsNotNull(imageView, "<set-?>");
        this.coverImageView = imageView;
    }

    @NotNull
    public final TextView getTitleTextView() {
        TextView textView = this.titleTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
        }
        return textView;
    }

    public final void setTitleTextView(@NotNull TextView textView) {
        Intrinsics.checkParameterIsNotNull(textView, "<set-?>");
        this.titleTextView = textView;
    }

    @NotNull
    public final TextView getCountTextView() {
        TextView textView = this.countTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("countTextView");
        }
        return textView;
    }

    public final void setCountTextView(@NotNull TextView textView) {
        Intrinsics.checkParameterIsNotNull(textView, "<set-?>");
        this.countTextView = textView;
    }

    @NotNull
    public final ImageView getAvatarImageView() {
        ImageView imageView = this.avatarImageView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("avatarImageView");
        }
        return imageView;
    }

    public final void setAvatarImageView(@NotNull ImageView imageView) {
        Intrinsics.checkParameterIsNotNull(imageView, "<set-?>");
        this.avatarImageView = imageView;
    }

    @NotNull
    public final TextView getNameTextView() {
        TextView textView = this.nameTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("nameTextView");
        }
        return textView;
    }

    public final void setNameTextView(@NotNull TextView textView) {
        Intrinsics.checkParameterIsNotNull(textView, "<set-?>");
        this.nameTextView = textView;
    }

    @NotNull
    public final TextView getUpdateStatusTextView() {
        TextView textView = this.updateStatusTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("updateStatusTextView");
        }
        return textView;
    }

    public final void setUpdateStatusTextView(@NotNull TextView textView) {
        Intrinsics.checkParameterIsNotNull(textView, "<set-?>");
        this.updateStatusTextView = textView;
    }

    @NotNull
    public final TextView getLeesonCountTextView() {
        TextView textView = this.leesonCountTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("leesonCountTextView");
        }
        return textView;
    }

    public final void setLeesonCountTextView(@NotNull TextView textView) {
        Intrinsics.checkParameterIsNotNull(textView, "<set-?>");
        this.leesonCountTextView = textView;
    }

    public final void showData(@NotNull WeikeListModel model) {
        Intrinsics.checkParameterIsNotNull(model, "model");
        ImageView coverImageView2 = this.coverImageView;
        if (coverImageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("coverImageView");
        }
        DiscoverImageExt.displayListCover(coverImageView2, model.coverUrl);
        ImageView avatarImageView2 = this.avatarImageView;
        if (avatarImageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("avatarImageView");
        }
        DiscoverImageExt.displayListAvatar(avatarImageView2, model.avatar);
        TextView textView = this.nameTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("nameTextView");
        }
        textView.setText(TextUtils.isEmpty(model.nickName) ? model.userName : model.nickName);
        TextView textView2 = this.countTextView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("countTextView");
        }
        textView2.setText(getContext().getString(R.string.discover_weike_format_count_study, NumberFormatUtils.formatLongWanCount(getContext(), model.uvCount)));
        if (model.courseProgress == 1) {
            TextView textView3 = this.updateStatusTextView;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("updateStatusTextView");
            }
            textView3.setText(getContext().getString(R.string.discover_weike_update_status_done));
        } else if (TextUtils.isEmpty(model.lastLessonName)) {
            TextView textView4 = this.updateStatusTextView;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("updateStatusTextView");
            }
            textView4.setText(getContext().getString(R.string.discover_weike_update_status_update));
        } else {
            TextView textView5 = this.updateStatusTextView;
            if (textView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("updateStatusTextView");
            }
            textView5.setText(getContext().getString(R.string.discover_weike_update_status_format, model.lastLessonName));
        }
        TextView textView6 = this.leesonCountTextView;
        if (textView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("leesonCountTextView");
        }
        textView6.setText(getContext().getString(R.string.discover_weike_format_count_lesson, Integer.valueOf(model.lessonCount)));
        if (model.isTop == 1) {
            TextView textView7 = this.titleTextView;
            if (textView7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
            }
            SpanHelper.Companion companion = SpanHelper.Companion;
            Context context = getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            // mask 4: the third argument takes its default value
            textView7.setText((CharSequence) SpanHelper.Companion.getImageSpan$default(companion, context, R.drawable.discover_ancient_tag_recommend, null, 4, null));
            TextView textView8 = this.titleTextView;
            if (textView8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
            }
            textView8.append(" ");
            TextView textView9 = this.titleTextView;
            if (textView9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
            }
            textView9.append(model.courseName);
            return;
        }
        TextView textView10 = this.titleTextView;
        if (textView10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
        }
        textView10.setText(model.courseName);
    }

    public final void willDisAppear() {
        try {
            ImageView imageView = this.coverImageView;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("coverImageView");
            }
            DiscoverImageExt.clearDisplay(imageView);
            ImageView imageView2 = this.avatarImageView;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("avatarImageView");
            }
            DiscoverImageExt.clearDisplay(imageView2);
        } catch (Exception unused) {
        }
    }

    // Default-argument bridge: bits 2 and 4 of the mask select default attrs and defStyleAttr
    @JvmOverloads
    public WeikeListItemCell(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }
}
