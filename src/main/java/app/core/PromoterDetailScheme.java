/*
 * Registers one scheme handler under the promoter_detail key, which turns a URI's query parameters
 * into a launch of PromoterDetailActivity. The user id is required and must parse as a long. The
 * user name, nick name, avatar and mobile are optional and are passed on as null when absent.
 * Every '/' character is removed from each value before it is used.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.distribution.R;
import com.quavivik.ralnotor.distribution.ui.PromoterDetailActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 推客详情页面的scheme
 */
public class PromoterDetailScheme extends SchemeModule2 {

    @Override
    public List<SchemeHandlerEntry> getHandlerEntries() {
        return Arrays.asList(new SchemeHandlerEntry(PromoterDetailKeys.promoterDetailKey, new SchemeHandler() {
            @Override
            public boolean handle(Context context, Uri uri, boolean b) {
                String userId = uri.getQueryParameter(PromoterDetailKeys.userIdKey);
                if (!TextUtils.isEmpty(userId)) {
                    // Slashes are stripped from every parameter, so userId "123/" becomes "123"; a
                    // value made only of slashes becomes empty and is rejected just below.
                    userId = userId.replace("/", "");
                }
                if (TextUtils.isEmpty(userId)) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                    return false;
                }
                String userName = uri.getQueryParameter(PromoterDetailKeys.userNameKey);
                if (!TextUtils.isEmpty(userName)) {
                    userName = userName.replace("/", "");
                }
                String nickName = uri.getQueryParameter(PromoterDetailKeys.nickNameKey);
                if (!TextUtils.isEmpty(nickName)) {
                    nickName = nickName.replace("/", "");
                }
                String avatar = uri.getQueryParameter(PromoterDetailKeys.avatarKey);
                if (!TextUtils.isEmpty(avatar)) {
                    avatar = avatar.replace("/", "");
                }
                String mobile = uri.getQueryParameter(PromoterDetailKeys.mobileKey);
                if (!TextUtils.isEmpty(mobile)) {
                    mobile = mobile.replace("/", "");
                }
                try {
                    long id = Long.parseLong(userId);
                    // A parsed id of zero or less starts nothing but still returns true, so the
                    // URI counts as handled. Ids such as "12a", or values beyond the long range,
                    // throw and reach the catch.
                    if (id > 0) {
                        Intent intent = new Intent(context, PromoterDetailActivity.class);
                        intent.putExtra("extra_promoter_user_id", id);
                        intent.putExtra("extra_promoter_user_name", userName);
                        intent.putExtra("extra_promoter_user_nick", nickName);
                        intent.putExtra("extra_promoter_user_avatar", avatar);
                        intent.putExtra("extra_promoter_user_mobile", mobile);
                        context.startActivity(intent);
                    }
                    return true;
                } catch (NumberFormatException e) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return false;
                }
            }
        }));
    }
}
