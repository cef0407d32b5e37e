package com.quavivik.ralnotor.group.space.ui.wxmsg;

import android.text.Html;

import com.quavivik.ralnotor.group.space.R;

@kotlin.Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, k = 1, d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\u0005\u001a\u00020\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\b\u00a8\u0006\t"}, d2 = {"Lcom/quavivik/ralnotor/group/space/ui/wxmsg/TeacherWXSubscribeMessageGuideDialog;", "Lcom/quavivik/ralnotor/group/space/ui/wxmsg/StudentWXSubscribeMessageGuideDialog;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "setTitle", "", "title", "", "ralnotor_group_space_release"})
public final class TeacherWXSubscribeMessageGuideDialog extends com.quavivik.ralnotor.group.space.ui.wxmsg.StudentWXSubscribeMessageGuideDialog {
    
    public TeacherWXSubscribeMessageGuideDialog(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        super(context);
        getTvDesc().setText(Html.fromHtml(context.getResources().getString(R.string.cc_group_space_wx_teacher)));
    }
    
    public final void setTitle(@org.jetbrains.annotations.Nullable()
    java.lang.String title) {
        getTvDesc().setText(Html.fromHtml(title));
    }
}
