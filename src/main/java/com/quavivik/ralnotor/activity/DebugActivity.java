/*
 * Debug menu built in code: a ListView filled from the debug_tool string array is set as the
 * content view through FingerRootViewAspect. The first item opens DiagnoseActivity, and the second
 * copies the app's private log directory to ralnotor-log on external storage. onCreate is routed
 * through PermissionAspect as in the other activities, using a join point for the onCreate
 * execution and another for the setContentView(View) call. Both join points are built in the
 * static initializer. copyFolder does the copy recursively, file by file.
 */
package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.module.settings.ui.DiagnoseActivity;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.core.ActivityTransitions;
import app.core.DebugActivityBundleCall;
import app.core.DebugActivityViewCall;
import org.aspectj.runtime.reflect.Factory;
import app.core.PermissionAspect;
import app.core.ToastUtils;

public class DebugActivity extends AbstractActivity {

    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    private static JoinPoint.StaticPart setContentViewJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DebugActivity.java", DebugActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.activity.DebugActivity", "android.view.View", "view", "", "void"), 49);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.activity.DebugActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 26);
    }

    // Body of onCreate, run through the aspect's closure
    public static final void onCreateBody(DebugActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        activity.superOnCreate(savedInstanceState);
        // Final alias so the anonymous click listener can capture the activity.
        final DebugActivity _activity = activity;

        ListView listView = new ListView(_activity);
        listView.setAdapter(new ArrayAdapter(_activity, android.R.layout.simple_list_item_1, _activity.getResources().getStringArray(R.array.debug_tool)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the debug_tool array; any position other than 0 or
                // 1 does nothing.
                switch (position) {
                    case 0: {//Diagnose log
                        Intent intent = new Intent();
                        intent.setClass(_activity, DiagnoseActivity.class);
                        _activity.startActivity(intent);
                        ActivityTransitions.enterFromRightAnim(_activity);
                    }
                    break;
                    case 1: {
                        String sdcardTarget = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ralnotor-log";
                        // getDir creates the private directory if needed. Its contents are copied
                        // to ralnotor-log under external storage.
                        File store = _activity.getBaseContext().getDir("log", Context.MODE_PRIVATE);
                        _activity.copyFolder(store.getAbsolutePath(), sdcardTarget);
                        // The toast shows the target path whether or not the copy succeeded,
                        // because copyFolder catches its own errors.
                        ToastUtils.show(_activity.getBaseContext(), "copy log to " + sdcardTarget);
                    }
                    break;
                }
            }
        });

        // The ListView is the join point argument and also sits in args, so the advised
        // setContentView receives this view rather than a layout id.
        JoinPoint setContentViewPoint = Factory.makeJP(setContentViewJoinPoint, _activity, _activity, listView);
        FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
        Object[] args = new Object[]{_activity, _activity, listView, setContentViewPoint};
        aspect.adviceActivityContentView(new DebugActivityViewCall(args).linkClosureAndJoinPoint(4112));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint onCreatePoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            DebugActivityBundleCall call = new DebugActivityBundleCall(new Object[]{this, savedInstanceState, onCreatePoint});
            aspect.onActivityCreate(call.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static final void setContentViewBody(DebugActivity _debugActivity, DebugActivity debugActivity, View view, JoinPoint joinPoint) {
        // Only the second activity parameter is used; onCreateBody passes the same instance twice.
        debugActivity.setContentView(view);
    }

    /**
     * 复制整个文件夹内容
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public void copyFolder(String oldPath, String newPath) {
        try {
            (new File(newPath)).mkdirs(); //如果文件夹不存在 则建立新文件夹
            File source = new File(oldPath);
            // list() returns null when oldPath is not a readable directory. The loop then throws a
            // NullPointerException that the catch below handles, leaving only the created target
            // folder.
            String[] file = source.list();
            File temp;
            for (int i = 0; i < file.length; i++) {
                // Avoids doubling the separator: oldPath "/data/log/" or "/data/log" with entry
                // a.txt both give "/data/log/a.txt".
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }

                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    try {
                        // A file of the same name already in the target is overwritten.
                        FileOutputStream output = new FileOutputStream(newPath + "/" + (temp.getName()).toString());
                        try {
                            // 5 KB buffer; a read may fill less than that, so only len bytes are
                            // written each time.
                            byte[] b = new byte[1024 * 5];
                            int len;
                            while ((len = input.read(b)) != -1) {
                                output.write(b, 0, len);
                            }
                            output.flush();
                        } finally {
                            // The nested finally blocks close the output and then the input, even
                            // when a read or write fails.
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                }
                if (temp.isDirectory()) {//如果是子文件夹
                    // Recurses with the same entry name under both roots, so the tree is mirrored;
                    // the recursive call's mkdirs creates the subfolder.
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                }
            }
        } catch (Exception e) {
            // A failure stops the rest of the copy, including sibling entries. Files already
            // copied stay in place, and the caller is not told.
            System.out.println("复制整个文件夹内容操作出错");
            e.printStackTrace();
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // Bridge that lets the static onCreateBody reach the superclass onCreate.
        super.onCreate(savedInstanceState);
    }
}
