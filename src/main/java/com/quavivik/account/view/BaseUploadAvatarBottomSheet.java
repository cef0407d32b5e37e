package com.quavivik.account.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.account.api.UploadAvatarBindCallback;
import com.quavivik.account.api.WeChatBindCallback;
import com.quavivik.account.api.WeiboBindCallback;
import com.quavivik.account.app.CropImageActivity;
import com.quavivik.account.app.SelectAvatarActivity;
import com.quavivik.account.html5.SocialBindService;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.account.utils.AppUtils;

/**
 * Sheet at the bottom of a page that sets a new user's avatar: take a photo or pick one from the
 * gallery (SelectAvatarActivity, then CropImageActivity, which uploads it and tells the static
 * imageUploadListener), or take the avatar of the user's WeChat or Weibo account (the platform
 * rows show only where its app is installed). A platform avatar is bound, downloaded and uploaded
 * by the platform's bind callback, whose outcome goes to the sheet's UploadAvatarBindCallback.
 */
public class BaseUploadAvatarBottomSheet extends Dialog {

    public interface ImageUploadListener {
        void onChooseImage(boolean succeed, String imageUrlOrErrorMessage);
    }

    /**
     * Hears the upload of the photo or gallery image that CropImageActivity sends.
     */
    public static ImageUploadListener imageUploadListener;

    private String mUserId;
    private String mToken;
    private UploadAvatarBindCallback mUploadAvatarBindCallback;
    private TextView mWeChatView;
    private TextView mWeiboView;

    public BaseUploadAvatarBottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseUploadAvatarBottomSheet setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public BaseUploadAvatarBottomSheet setToken(String token) {
        mToken = token;
        return this;
    }

    public BaseUploadAvatarBottomSheet setUploadAvatarBindCallback(UploadAvatarBindCallback callback) {
        mUploadAvatarBindCallback = callback;
        return this;
    }

    public BaseUploadAvatarBottomSheet setImageUploadListener(ImageUploadListener listener) {
        imageUploadListener = listener;
        return this;
    }

    public BaseUploadAvatarBottomSheet addContentView() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        addRow(root, R.string.take_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(SelectAvatarActivity.TAKE_PHOTO, "camera");
            }
        });
        addRow(root, R.string.choose_from_gallery, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(SelectAvatarActivity.GALLERY, "gallery");
            }
        });
        mWeChatView = addRow(root, R.string.account_str_wechat_avatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialBindService service = registerBindService();
                service.bindWeChat(new WeChatBindCallback(getContext(), mUserId, mToken) {
                    @Override
                    public void onUploadSuccess(String avatar) {
                        super.onUploadSuccess(avatar);
                        mUploadAvatarBindCallback.onUploadSuccess(avatar);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        mUploadAvatarBindCallback.onError(errorMsg);
                    }

                    @Override
                    public void onSocialBindCancel() {
                        mUploadAvatarBindCallback.onSocialBindCancel();
                    }
                });
            }
        });
        mWeiboView = addRow(root, R.string.account_str_weibo_avatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialBindService service = registerBindService();
                service.bindWeibo(new WeiboBindCallback(getContext(), mUserId, mToken) {
                    @Override
                    public void onUploadSuccess(String avatar) {
                        super.onUploadSuccess(avatar);
                        mUploadAvatarBindCallback.onUploadSuccess(avatar);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        mUploadAvatarBindCallback.onError(errorMsg);
                    }

                    @Override
                    public void onSocialBindCancel() {
                        mUploadAvatarBindCallback.onSocialBindCancel();
                    }
                });
            }
        });
        addRow(root, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * Shows the platform rows only where the platform's app is installed.
     */
    public BaseUploadAvatarBottomSheet refreshContent() {
        mWeChatView.setVisibility(AppUtils.checkAppExists(getContext(), "com.tencent.mm") ? View.VISIBLE : View.GONE);
        mWeiboView.setVisibility(AppUtils.checkAppExists(getContext(), "com.sina.weibo") ? View.VISIBLE : View.GONE);
        return this;
    }

    private void pickImage(int position, String channel) {
        CropImageActivity.from = channel;
        SelectAvatarActivity.startTo(getContext(), position, mUserId);
    }

    private SocialBindService registerBindService() {
        SocialBindService service = SocialBindService.getInstance();
        service.registerContext(getContext());
        return service;
    }

    private TextView addRow(LinearLayout root, int textId, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        row.setText(textId);
        row.setOnClickListener(listener);
        root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
