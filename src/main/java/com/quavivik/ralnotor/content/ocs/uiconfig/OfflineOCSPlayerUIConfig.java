/*
 * Builds the offline playback player's overlay: each custom-view callback clears the authority
 * layout, then adds a fixed logo in the top-left corner and a full-size watermark view showing the
 * account user name. The watermark style comes from the session protection config looked up by the
 * content id. setContentId therefore has to be called before the player invokes
 * onCustomViewConfig, or the lookup uses the default 0.
 */
package com.quavivik.ralnotor.content.ocs.uiconfig;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ocs.OCSPlayerUIConfig;

import app.core.CcAccountStore;
import app.core.DensityUtils;
import app.core.ReadingPreferences;
import app.core.StoreProvider;

/**
 * 离线回放播放器UI配置
 */
public class OfflineOCSPlayerUIConfig extends OCSPlayerUIConfig {

    /**
     * Key for the protection config lookup, set through setContentId and 0 until then.
     */
    private long mContentId;

    @Override
    public void onCustomViewConfig(Context context, RelativeLayout authorityLayout) {
        super.onCustomViewConfig(context, authorityLayout);
        // 用户名安全水印
        SecurityView securityView = new SecurityView(context);
        securityView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        securityView.setText(CcAccountStore.getInstance().getUserName());
        // 版权保护配置：0 为动态水印，1 为静态水印
        ProtectionConfigVo protectionConfigVo = StoreProvider.getSessionSettingStore().getProtectionConfig(mContentId);
        if (protectionConfigVo != null && protectionConfigVo.isOpenProtection() && protectionConfigVo.getCopyrightProtection() != null) {
            ReadingPreferences readingPreferences = protectionConfigVo.getCopyrightProtection();
            int type = 0;
            SecurityView.MarkConfig config = new SecurityView.MarkConfig();
            if (readingPreferences.getCopyrightType() == 0) {
                type = 1;
                config.setFontSize(readingPreferences.getFontSize());
                config.setAlpha(readingPreferences.getOpacityRate());
                config.setFreqRate(readingPreferences.getFreqRate());
                config.setSpeedRate(readingPreferences.getSpeedRate());
            } else if (readingPreferences.getCopyrightType() == 1) {
                type = 2;
                config.setFontSize(readingPreferences.getFontSize());
                config.setAlpha(readingPreferences.getOpacityRate());
            }
            securityView.setUp(type, config);
        }

        RelativeLayout.LayoutParams wmParams = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 55), DensityUtils.dipToPx(context, 26));
        wmParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        wmParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        wmParams.leftMargin = DensityUtils.dipToPx(context, 12);
        wmParams.topMargin = DensityUtils.dipToPx(context, 6);
        ImageView authorityImage = new ImageView(context);
        authorityImage.setImageResource(R.drawable.cc_logo_water_mark);
        authorityImage.setLayoutParams(wmParams);
        // Clearing first keeps repeated calls from stacking duplicate logos and watermarks.
        authorityLayout.removeAllViews();
        authorityLayout.addView(authorityImage);
        // Added after the logo so the full-size watermark is drawn above it.
        authorityLayout.addView(securityView);
        securityView.showSecurityMark();
    }

    @Override
    public boolean showNextButton() {
        return true;
    }

    public void setContentId(long contentId) {
        this.mContentId = contentId;
    }
}
