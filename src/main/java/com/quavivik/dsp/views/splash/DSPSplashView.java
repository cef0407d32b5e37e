package com.quavivik.dsp.views.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.views.image.DSPImageTypeView;

import app.core.CountdownHelper;
import app.core.DSPJournalReporter;
import app.core.SplashImageOptions;
import app.core.SplashOptions;

/**
 * The launch splash: the app's own image, over it the ad that the DSP server serves for the
 * placement, and a logo area at the bottom. Once the ad is shown it stays for the options'
 * duration; the listener hears when loading starts, when no ad could be loaded and when the splash
 * is over.
 */
public class DSPSplashView extends RelativeLayout {

    public interface SplashListener {
        void onDismiss();

        void onAdClick(DSPEntity.DataBean data);

        void onLoadStart();

        void onLoadFail();
    }

    private final ImageView imageView;
    private final RelativeLayout logoLayout;
    private SplashOptions options = new SplashOptions.Builder().build();
    private CountdownHelper countDown;
    private boolean paused;
    private boolean dismissed;

    public DSPSplashView(Context context) {
        this(context, null);
    }

    public DSPSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        logoLayout = new RelativeLayout(context);
        logoLayout.setId(View.generateViewId());
        LayoutParams logoParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(logoLayout, logoParams);
    }

    public void setDSPSplashOptions(SplashOptions options) {
        this.options = options;
        if (options.getImageResId() != 0) {
            imageView.setImageResource(options.getImageResId());
        }
        logoLayout.setVisibility(options.isShowLogo() ? VISIBLE : GONE);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    /** Keeps the splash image above the logo area. */
    public void setImageBottomMargin() {
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.addRule(ABOVE, logoLayout.getId());
        imageView.setLayoutParams(params);
    }

    public ViewGroup getLogoLayout() {
        return logoLayout;
    }

    public void showSplash(String placementId) {
        final SplashListener listener = options.getListener();
        if (listener != null) {
            listener.onLoadStart();
        }
        final DSPEntity.DataBean[] shown = new DSPEntity.DataBean[1];
        DSPImageTypeView adView = new DSPImageTypeView(getContext()) {
            @Override
            public void onAdLoaded(DSPEntity entity) {
                super.onAdLoaded(entity);
                shown[0] = entity.getData();
            }
        };
        // A clickable splash hands the ad's click to its listener instead of the ad view's own handling,
        // and reports the click itself.
        if (options.isClickable() && listener != null) {
            SplashImageOptions imageOptions = new SplashImageOptions();
            imageOptions.clickHandled = true;
            imageOptions.setLoadListener(new SplashImageOptions.LoadListener() {
                @Override
                public void onLoad(String targetUrl) {
                    DSPJournalReporter.getInstance().reportClick(getContext(), adView.getJournalInfo());
                    listener.onAdClick(shown[0]);
                }
            });
            adView.setOptions(imageOptions);
        }
        addView(adView, indexOfChild(logoLayout), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adView.loadAd(placementId, new DSPImageTypeView.AdStateListener() {
            @Override
            public void onAdFailed(View view, String slotId) {
                if (listener != null) {
                    listener.onLoadFail();
                }
            }

            @Override
            public void onAdLoaded() {
                startCountDown();
            }
        });
    }

    private void startCountDown() {
        countDown = new CountdownHelper(options.getDuration(), CountdownHelper.defaultInterval);
        countDown.setListener(new CountdownHelper.TickListener() {
            @Override
            public void onFinish() {
                dismissSplash();
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        });
        countDown.start();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pauseCountDown() {
        if (countDown != null && !countDown.isFinished() && !dismissed) {
            countDown.cancel();
            paused = true;
        }
    }

    public void resumeCountDown() {
        if (paused) {
            paused = false;
            countDown.restart();
        }
    }

    /** Ends the splash once; the listener hears onDismiss. */
    public void dismissSplash() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (countDown != null) {
            countDown.stop();
        }
        SplashListener listener = options.getListener();
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
