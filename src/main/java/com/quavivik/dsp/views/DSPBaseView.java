package com.quavivik.dsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPEntity;

import java.util.List;

import app.core.AdClickHandler;

/**
 * Base of the ad views: a layout that an ad is loaded into. Once an ad is shown it gets the ad
 * label where its first ad info asks for one.
 */
public abstract class DSPBaseView extends RelativeLayout {

    public DSPBaseView(Context context) {
        super(context);
    }

    public DSPBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the ad label at the ad's angle location (bottom left, 7, when it names none) when its
     * first ad info has the angle flag.
     */
    public void onAdLoaded(DSPEntity entity) {
        List<DSPEntity.DataBean.AD.ADInfo> adInfoList = entity.getData().getAd().getAdInfoList();
        if (adInfoList != null && adInfoList.size() > 0 && adInfoList.get(0) != null && adInfoList.get(0).isHasAngle()) {
            Integer angleLocation = adInfoList.get(0).getAngleLocation();
            AdClickHandler.addAdLabel(getContext(), angleLocation == null ? 7 : angleLocation, 3,
                    R.drawable.dsp_ad_common_background, getResources().getColor(R.color.ad_common_color), this);
        }
    }
}
