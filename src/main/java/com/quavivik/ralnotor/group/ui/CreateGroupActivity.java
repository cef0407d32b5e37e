package com.quavivik.ralnotor.group.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.widget.GroupCreateSuccessDialog;
import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.CcAccountStore;
import app.core.ApiFactory;
import app.core.CreateGroupBundleInvoker;
import app.core.CreateGroupInvoker;
import app.core.DialogNavigator;
import app.core.PermissionAspect;
import app.core.ResponseCallback;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ToastUtils;
import app.core.ValueConverter;
import app.core.VoConverter;

/**
 * Creating a group of the type chosen in SelectGroupTypeActivity (1 public, 2 private, 3 fee), with the highest
 * price a fee group may ask. It is started for request 1001, whose RESULT_OK closes the type picker too. The form
 * takes the group's name, its category (GroupCategoryActivity, through the group navigator) and a fee group's price,
 * and creates the group with GroupApi3.createGroupDetailed; the success dialog closes the form. In the woven form of
 * the group screens, whose closures CreateGroupBundleInvoker and CreateGroupInvoker run its bodies.
 */
public class CreateGroupActivity extends AbstractActivity implements View.OnClickListener {

    private static final String EXTRA_GROUP_TYPE = "extra_group_type";
    private static final String EXTRA_MAX_PRICE = "extra_max_price";
    private static final String EXTRA_GOTO_GROUP = "extra_goto_group";
    private static final int TYPE_PRIVATE = 2;
    private static final int TYPE_FEE = 3;
    /** GroupCategoryActivity answers a picked category with this result code. */
    private static final int CODE_CATEGORY = 1002;
    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    private int groupType;
    private double maxPrice;
    private int categoryId = -1;
    private EditText nameEdit;
    private TextView categoryView;
    private EditText priceEdit;
    private View submitButton;

    static {
        Factory factory = new Factory("CreateGroupActivity.java", CreateGroupActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.ui.CreateGroupActivity", "int", "layoutResID", "", "void"), 1);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.ui.CreateGroupActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 1);
    }

    public static void start(Activity activity, int groupType, double maxPrice, boolean gotoGroup) {
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        intent.putExtra(EXTRA_GROUP_TYPE, groupType);
        intent.putExtra(EXTRA_MAX_PRICE, maxPrice);
        intent.putExtra(EXTRA_GOTO_GROUP, gotoGroup);
        activity.startActivityForResult(intent, 1001);
    }

    public static final void onCreateBody(CreateGroupActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        activity.superOnCreate(savedInstanceState);
        int layout = R.layout.cc_group_activity_create_group;
        JoinPoint setContentView = Factory.makeJP(setContentViewJoinPoint, activity, activity, ValueConverter.box(layout));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new CreateGroupInvoker(
                new Object[]{activity, activity, ValueConverter.box(layout), setContentView}).linkClosureAndJoinPoint(4112));
        activity.groupType = activity.getIntent().getIntExtra(EXTRA_GROUP_TYPE, 1);
        activity.maxPrice = activity.getIntent().getDoubleExtra(EXTRA_MAX_PRICE, 0);
        activity.nameEdit = (EditText) activity.findViewById(R.id.create_group_name);
        activity.categoryView = (TextView) activity.findViewById(R.id.create_group_category);
        activity.categoryView.setOnClickListener(activity);
        activity.priceEdit = (EditText) activity.findViewById(R.id.create_group_price);
        activity.priceEdit.setVisibility(activity.groupType == TYPE_FEE ? View.VISIBLE : View.GONE);
        activity.submitButton = activity.findViewById(R.id.create_group_submit);
        activity.submitButton.setOnClickListener(activity);
        activity.findViewById(R.id.image_back).setOnClickListener(activity);
    }

    public static void setContentViewBody(CreateGroupActivity caller, CreateGroupActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new CreateGroupBundleInvoker(
                    new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == CODE_CATEGORY && data != null) {
            categoryId = data.getIntExtra("category_id", -1);
            categoryView.setText(data.getStringExtra("category_name"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_back) {
            finish();
        } else if (view.getId() == R.id.create_group_category) {
            DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
            if (navigator != null) {
                navigator.finishWithResult(this, categoryId, CODE_CATEGORY);
            }
        } else if (view.getId() == R.id.create_group_submit) {
            create();
        }
    }

    /** The group made on the server; nothing is sent without a name, nor for a fee group above the highest price. */
    private void create() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String price = groupType == TYPE_FEE ? priceEdit.getText().toString().trim() : "0";
        if (groupType == TYPE_FEE && (TextUtils.isEmpty(price) || parsePrice(price) > maxPrice)) {
            ToastUtils.showToast(this, getString(R.string.cc_group_create_group_price_tip, String.valueOf(maxPrice)));
            return;
        }
        submitButton.setEnabled(false);
        ApiFactory.getInstance().getRoomApi().createGroupDetailed(CcAccountStore.getInstance().getAccessToken(), name,
                Math.max(categoryId, 0), groupType == TYPE_FEE ? 1 : 0, groupType == TYPE_PRIVATE ? 1 : 0, 0, "", "",
                price, groupType != TYPE_PRIVATE, "", new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        BaseResponseVo response = VoConverter.parseBaseResponse(result);
                        if (response == null || !response.isSuccess()) {
                            onFailure(null, response == null ? null : response.getMessage());
                            return;
                        }
                        // the user's groups synced as at login (the recent list's, saveGroups), so the new one is his at once
                        ServiceLocator.getInstance().getVideoRepository().fetchRecentList(false, null);
                        showSuccess();
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        submitButton.setEnabled(true);
                        ToastUtils.showToast(CreateGroupActivity.this,
                                TextUtils.isEmpty(message) ? getString(R.string.cc_pubres_load_net_error) : message);
                    }
                });
    }

    /** The success dialog; once it is closed, the form and the type picker close. */
    private void showSuccess() {
        GroupCreateSuccessDialog dialog = new GroupCreateSuccessDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }

    private static double parsePrice(String price) {
        try {
            return Double.parseDouble(price);
        } catch (NumberFormatException e) {
            return Double.POSITIVE_INFINITY;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
