package com.quavivik.ralnotor.group.space.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;
import android.view.View;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentDraftSearchV0;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.AssignmentLibraryImportArgsInvoker;
import app.core.AssignmentLibraryImportBundleInvoker;
import app.core.PermissionAspect;
import app.core.ValueConverter;
import kotlin.Unit;

/**
 * The teacher's homework library: hosts AssignmentLibraryImportFragment's list of the teacher's homework, one of which
 * is picked and handed on, with the group of the intent ("business"), to its setting screen
 * (AssignmentSettingActivity.startFromThread). In the woven form whose closures AssignmentLibraryImportBundleInvoker
 * and AssignmentLibraryImportArgsInvoker run its bodies.
 */
public class AssignmentLibraryImportActivity extends AbstractActivity {
    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory jp = new Factory("AssignmentLibraryImportActivity.kt", AssignmentLibraryImportActivity.class);
        setContentViewJoinPoint = jp.makeSJP("method-call", jp.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.space.ui.AssignmentLibraryImportActivity", "int", "layoutResID", "", "void"), 30);
        onCreateJoinPoint = jp.makeSJP("method-execution", jp.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.space.ui.AssignmentLibraryImportActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 29);
    }

    public static final void onCreate_aroundBody1(final AssignmentLibraryImportActivity _self, Bundle savedInstanceState, JoinPoint _joinPoint) throws Throwable {
        _self.superOnCreate(savedInstanceState);
        int layout = R.layout.cc_group_space_activity_assignment_library_import;
        JoinPoint setContentView = Factory.makeJP(setContentViewJoinPoint, _self, _self, ValueConverter.box(layout));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new AssignmentLibraryImportArgsInvoker(new Object[]{_self, _self, ValueConverter.box(layout), setContentView}).linkClosureAndJoinPoint(4112));
        final AssignmentLibraryImportFragment library = AssignmentLibraryImportFragment.Companion.newInstance(false);
        final View next = _self.findViewById(R.id.library_import_next);
        next.setEnabled(false);
        library.setSelectorChange(assignmentId -> {
            next.setEnabled(assignmentId != null);
            return Unit.INSTANCE;
        });
        next.setOnClickListener(view -> {
            AssignmentDraftSearchV0 picked = library.getSelectorItem();
            if (picked != null) {
                AssignmentSettingActivity.startFromThread(_self, picked.getId(), _self.getIntent().getLongExtra("business", 0L), picked.getType());
            }
        });
        _self.findViewById(R.id.library_import_back).setOnClickListener(view -> _self.finish());
        _self.getSupportFragmentManager().beginTransaction().replace(R.id.library_import_container, library).commit();
    }

    public static final void setContentView_aroundBody1(AssignmentLibraryImportActivity _self, AssignmentLibraryImportActivity receiver, int layoutResID, JoinPoint _joinPoint) {
        receiver.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint jp = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new AssignmentLibraryImportBundleInvoker(new Object[]{this, savedInstanceState, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
