/*
 * Shows a timed toast inside a caller-supplied container, with an icon loaded by URL, a title cut
 * to 13 characters and content cut to 60. show attaches the inflated view, fills it and schedules
 * dismissTask on the handler, which calls hide after the duration. hide cancels the image load and
 * detaches the view.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Toast widget for liveroom.
 */
public class ToastWidget {

    private View view;

    private TextView titleView;

    private TextView contentView;

    private ImageView iconView;

    private long duration;

    private String imageUrl;

    private String title;

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * widget.
     */
    final Handler handler = new Handler();

    private String content;

    private final int maxTitleLength = 13;

    private final int maxContentLength = 60;

    private DisplayImageOptions imageOptions;

    /**
     * Kept as one instance so show can cancel a pending dismissal before rescheduling it.
     */
    private Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            hide();
        }
    };

    public ToastWidget(Context context, long duration, String imageUrl, String title, String content) {
        this.duration = duration;
        this.imageUrl = imageUrl;
        this.title = title;
        this.content = content;
        this.imageOptions = ImageLoaderHelper.getInstance().createOptions(R.drawable.live_icon_widget);
        this.view = LayoutInflater.from(context).inflate(R.layout.live_toast_widget, null);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.contentView = (TextView) view.findViewById(R.id.content);
        this.iconView = (ImageView) view.findViewById(R.id.icon);
    }

    /**
     * Overwrites the title field with its cut form, so getTitle returns at most 13 characters
     * after a show; a 20-character title keeps its first 13.
     */
    private String truncateTitle() {
        title = title.length() > 13 ? title.substring(0, 13) : title;
        return title;
    }

    private String truncateContent() {
        content = content.length() > 60 ? content.substring(0, 60) : content;
        return content;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Cancelling and hiding first lets repeated calls restart the timer. It also avoids calling
     * addView on a view that still has a parent, which Android rejects.
     */
    public void show(ViewGroup parent) {
        handler.removeCallbacks(dismissTask);
        hide();
        parent.addView(view);
        titleView.setText(truncateTitle());
        contentView.setText(truncateContent());
        ImageLoaderHelper.getInstance().displayImage(imageUrl, iconView, imageOptions);
        handler.postDelayed(dismissTask, duration);
    }

    public void hide() {
        ImageLoaderHelper.getInstance().cancelDisplayTask(iconView);
        // Clears every child of whichever parent holds the view, not only this toast.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
    }
}
