package com.quavivik.ralnotor.group.space.ui;

import org.jetbrains.annotations.NotNull;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.quavivik.ralnotor.group.space.R;

import kotlin.Metadata;

@Metadata(mv = {1, 0, 2}, bv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/group/space/ui/AssignmentAddHelpDialog;", "Landroid/app/Dialog;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "initView", "", "ralnotor_group_space_release"}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0005\u001a\u00020\u0006H\u0002\u00a8\u0006\u0007", k = 1)
public final class AssignmentAddHelpDialog extends Dialog {

    private final void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.cc_group_space_dialog_assignment_create_help);
        findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AssignmentAddHelpDialog.this.dismiss();
            }
        });
    }

    public AssignmentAddHelpDialog(@NotNull Context context) {
        super(context);
        initView();
    }
}
