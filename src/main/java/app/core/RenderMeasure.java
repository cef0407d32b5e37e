package app.core;

import android.view.View;

/**
 * Works out a render view's size from the space it is given, the video's size and sample aspect, and the aspect mode.
 */
public class RenderMeasure {
    private int videoWidth;
    private int videoHeight;
    private int sarNum;
    private int sarDen;
    private int aspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** Gives {width, height} for the measure specs. */
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0 || aspectRatio == IRenderView.AR_MATCH_PARENT) {
            return new int[]{width, height};
        }
        float videoShape = videoWidth * (sarNum > 0 && sarDen > 0 ? sarNum / (float) sarDen : 1f) / videoHeight;
        if (aspectRatio == IRenderView.AR_16_9_FIT_PARENT) {
            videoShape = 16f / 9f;
        } else if (aspectRatio == IRenderView.AR_4_3_FIT_PARENT) {
            videoShape = 4f / 3f;
        } else if (aspectRatio == IRenderView.AR_ASPECT_WRAP_CONTENT) {
            return new int[]{Math.min(width, videoWidth), Math.min(height, videoHeight)};
        }
        boolean wider = videoShape > width / (float) height;
        boolean fill = aspectRatio == IRenderView.AR_ASPECT_FILL_PARENT;
        if (wider != fill) {
            return new int[]{width, Math.round(width / videoShape)};
        }
        return new int[]{Math.round(height * videoShape), height};
    }
}
