/*
 * Binds in-progress downloads to a flat list. For each row the numeric download status picks the
 * error text, whether the size line appears, how the 360-step progress ring is set and which
 * action icon is shown. Taps on the action area go to an OnActionClickListener, but only while
 * editing is off; setCheckBoxVisibility switches editing together with checkbox visibility and
 * redraws the list. The item list is held by reference, so the caller changes it and then calls
 * notifyDataSetChanged.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.download.object.DownloadInfoExt;
import com.quavivik.ralnotor.widget.RoundProgressBar;

import java.util.List;

public class DownloadingListAdapter extends BaseAdapter {

    private final String TAG = DownloadingListAdapter.class.getName();
    private final List<DownloadInfoExt> items;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Shared by every row's checkbox; VISIBLE also means editing.
     */
    private int checkBoxVisibility = View.GONE;
    /**
     * Read at bind time and again at click time, so a mode change between the two still blocks the
     * action.
     */
    boolean editing = false;
    private OnActionClickListener actionListener;

    public DownloadingListAdapter(Context context, List<DownloadInfoExt> items) {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DownloadInfoExt item = items.get(position);
        DownloadingChildViewHolder viewHolder = new DownloadingChildViewHolder();

        // Views are looked up only when a row is inflated and cached on its tag; recycled rows
        // reuse them, so each state below is set in every branch.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cc_content_downloading_list_child_item, null);

            viewHolder.lessonNameText = (TextView)convertView.findViewById(R.id.tv_child_item_lesson_name);
            viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_child_item_isselect);
            viewHolder.errorDescText = (TextView)convertView.findViewById(R.id.tv_child_item_errdesc);
            viewHolder.fileSizeText = (TextView)convertView.findViewById(R.id.tv_child_item_lesson_filesize);
            viewHolder.actionLayout = convertView.findViewById(R.id.layout_child_item_action);
            viewHolder.progressBar = convertView.findViewById(R.id.action_rpb);
            viewHolder.actionIcon = convertView.findViewById(R.id.action_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DownloadingChildViewHolder) convertView.getTag();
        }

        Logger.d(TAG, "---" + item.toString());

        //课件名称
        viewHolder.lessonNameText.setText(item.getLessonName());

        //是否在编辑状态，是否可见
        viewHolder.checkBox.setVisibility(checkBoxVisibility);
        //是否选中
        viewHolder.checkBox.setChecked(item.isSelect());

        //错误描述
        if (item.getDownloadStatus() == 196) {
            // Status 196 always shows the error line: the parsed message if present, otherwise the
            // generic download-error string.
            String errorDesc = OCSDownloadUtils.getExtraVoOrParse(item).getErrorMsg();
            if (!TextUtils.isEmpty(errorDesc)) {
                viewHolder.errorDescText.setText(errorDesc);
            } else {
                viewHolder.errorDescText.setText(context.getString(R.string.cc_content_download_err_downloaderr));
            }

            viewHolder.errorDescText.setVisibility(View.VISIBLE);
        } else if (item.getDownloadStatus() == 303) { //解压错误
            // Statuses 303 and 306 always show fixed strings and ignore any parsed message.
            viewHolder.errorDescText.setVisibility(View.VISIBLE);
            viewHolder.errorDescText.setText(context.getString(R.string.cc_content_download_err_unziperr));
        } else if (item.getDownloadStatus() == 306) { //解码错误
            viewHolder.errorDescText.setVisibility(View.VISIBLE);
            viewHolder.errorDescText.setText(context.getString(R.string.cc_content_download_err_decodeerr));
        } else if (item.getDownloadStatus() == 193) {
            // Status 193 shows the line only when a parsed message exists and otherwise removes it
            // with GONE.
            String errorDesc = OCSDownloadUtils.getExtraVoOrParse(item).getErrorMsg();
            if (!TextUtils.isEmpty(errorDesc)) {
                viewHolder.errorDescText.setVisibility(View.VISIBLE);
                viewHolder.errorDescText.setText(errorDesc);
            } else {
                viewHolder.errorDescText.setVisibility(View.GONE);
            }
        } else {
            // All other statuses keep the line's space with INVISIBLE and clear its text so a
            // recycled row shows no stale message.
            viewHolder.errorDescText.setVisibility(View.INVISIBLE);
            viewHolder.errorDescText.setText("");
        }

        //文件大小未知或显示错误描述时不显示文件大小
        if (item.getFileSize() != 0 && viewHolder.errorDescText.getVisibility() != View.VISIBLE) {
            // Reached only when the size is known and the error block above left its line not
            // VISIBLE, so that block must run first; for example, status 303 always hides the
            // size. The text shows the downloaded size against the total.
            viewHolder.fileSizeText.setVisibility(View.VISIBLE);

            String downloadedProgress = FileSizeFormatter.formatFileSize(item.getDownloadedSize());
            String downloadedTotalSize = FileSizeFormatter.formatFileSize(item.getFileSize());

            String progress = context.getString(R.string.cc_content_download_filesize_ing, downloadedProgress, downloadedTotalSize);
            viewHolder.fileSizeText.setText(progress);
        } else {
            viewHolder.fileSizeText.setVisibility(View.INVISIBLE);
            viewHolder.fileSizeText.setText("");
        }

        //设置圆环进度，360度算百分之百
        viewHolder.progressBar.setMax(360);
        if (item.getFileSize() == 0) {
            // A zero size would divide by zero, so the ring starts empty.
            viewHolder.progressBar.setProgress(0);
        } else {
            // The ratio is scaled to 360 steps: 5 MB of 20 MB gives 360 × 0.25 = 90, a quarter
            // ring; the int cast truncates.
            viewHolder.progressBar.setProgress( (int)(360 * item.getDownloadedSize() * 1.0 / item.getFileSize()) );
        }

        //以下状态进度保持不变
        if (item.getDownloadStatus() == 197
                || item.getDownloadStatus() == 301
                || item.getDownloadStatus() == 303) {
            viewHolder.progressBar.setProgress(viewHolder.progressBar.getProgress() + 0);
        } else if (item.getDownloadStatus() == 302
                || item.getDownloadStatus() == 304
                || item.getDownloadStatus() == 306) {
            viewHolder.progressBar.setProgress((int) (viewHolder.progressBar.getProgress() + 0.0));
        } else if (item.getDownloadStatus() == 305) {
            //显示满进度
            viewHolder.progressBar.setProgress(360);
        }

        //动作按钮图标
        if (item.getDownloadStatus() == 190
                || item.getDownloadStatus() == 188
                || item.getDownloadStatus() == 300
                || item.getDownloadStatus() == 307) {
            // Statuses 190, 188, 300 and 307 show the waiting icon.
            viewHolder.actionIcon.setImageResource(R.drawable.cc_content_lesson_download_wait);
        } else if (item.getDownloadStatus() == 192
                || item.getDownloadStatus() == 191
                || item.getDownloadStatus() == 301
                || item.getDownloadStatus() == 302
                || item.getDownloadStatus() == 304
                || item.getDownloadStatus() == 197) {
            // These six statuses show the pause icon.
            viewHolder.actionIcon.setImageResource(R.drawable.cc_content_lesson_download_pause);
        } else {
            // Every other status, including 196, 303, 305 and 306, shows the downloading icon.
            viewHolder.actionIcon.setImageResource(R.drawable.cc_content_lesson_download_ing);
        }

        if (!editing) { //不是编辑状态才可以点击
            viewHolder.actionLayout.setClickable(true);
        } else {
            viewHolder.actionLayout.setClickable(false);
        }
        // Each bind replaces the listener with one that captures this row's position and item; it
        // checks editing when tapped, so entering edit mode blocks actions even on rows not yet
        // redrawn.
        viewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editing) {
                    if (actionListener != null) {
                        // Nothing happens when no listener has been set.
                        actionListener.onActionClick(position, item);
                    }
                } else {
                    Logger.d(TAG, "当前处于编辑状态，只能够选择");
                }
            }
        });

        return convertView;
    }

    class DownloadingChildViewHolder {

        TextView lessonNameText;
        CheckBox checkBox;
        FrameLayout actionLayout;
        //进度条
        RoundProgressBar progressBar;
        //错误描述
        TextView errorDescText;
        //文件大小
        TextView fileSizeText;
        //动作按钮
        ImageView actionIcon;
    }

    public void setCheckBoxVisibility(int checkBoxVisibility) {
        // Only VISIBLE turns editing on; GONE and INVISIBLE turn it off. Redrawing applies the new
        // checkbox visibility to every shown row.
        this.checkBoxVisibility = checkBoxVisibility;
        if (this.checkBoxVisibility == View.VISIBLE) {
            this.editing = true;
        } else {
            this.editing = false;
        }
        this.notifyDataSetChanged();
    }

    public void setOnActionClickListener(OnActionClickListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Called with the tapped row's position and its item, only outside editing mode.
     */
    public interface OnActionClickListener {

        public void onActionClick(int position, DownloadInfoExt item);
    }
}
