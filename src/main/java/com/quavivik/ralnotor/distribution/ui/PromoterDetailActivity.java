package com.quavivik.ralnotor.distribution.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.distribution.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.PromoteImageLoader;
import app.core.PromoteMessages;
import app.core.PromoterWebLauncher;
import app.core.ResultCallback;
import app.core.ServiceLocator;

/**
 * 推手详情: the promoter that the manage list, the apply list or the promoter detail link hands in (id, name,
 * nickname, avatar, mobile). Its contact page opens in the browser; ending the promotion relationship hands the list
 * the operate code 1000, on which the list drops the row.
 */
public class PromoterDetailActivity extends AbstractActivity implements View.OnClickListener {

    private static final int OPERATE_CODE_RELIEVED = 1000;

    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promote_activity_promoter_detail);

        Intent intent = getIntent();
        userId = intent.getLongExtra("extra_promoter_user_id", 0);
        String nickName = intent.getStringExtra("extra_promoter_user_nick");
        String name = TextUtils.isEmpty(nickName) ? intent.getStringExtra("extra_promoter_user_name") : nickName;
        ((TextView) findViewById(R.id.promoter_detail_name)).setText(TextUtils.isEmpty(name) ? String.valueOf(userId) : name);
        ((TextView) findViewById(R.id.promoter_detail_mobile)).setText(intent.getStringExtra("extra_promoter_user_mobile"));
        String avatar = intent.getStringExtra("extra_promoter_user_avatar");
        if (!TextUtils.isEmpty(avatar)) {
            PromoteImageLoader.getInstance().displayImage(avatar, (ImageView) findViewById(R.id.promoter_detail_head_photo),
                    PromoteImageLoader.getInstance().createDisplayOptions());
        }

        findViewById(R.id.promoter_detail_image_back).setOnClickListener(this);
        findViewById(R.id.promoter_detail_contact_tv).setOnClickListener(this);
        findViewById(R.id.promoter_detail_relieve_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.promoter_detail_image_back) {
            finish();
        } else if (id == R.id.promoter_detail_contact_tv) {
            PromoterWebLauncher.openPromoterContact(this, userId);
        } else if (id == R.id.promoter_detail_relieve_tv) {
            relieve();
        }
    }

    /** Ends the promotion relationship (the relieve_relationship request, which PromoterProxy sends as checkIsPromoter). */
    private void relieve() {
        String accessToken = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        ServiceLocator.getInstance().getPlayerRepository().checkIsPromoter(accessToken, userId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean relieved) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("return_data_operate_code", OPERATE_CODE_RELIEVED));
                finish();
            }

            @Override
            public void onFailure(Integer code, String message) {
                PromoteMessages.showPromoteMessage(PromoterDetailActivity.this, code);
            }
        });
    }
}
