/*
 * Binds a list of group files to RecyclerView rows that show a type icon, name, uploader, upload
 * time, download state and an optional more button. Clicks on a row or on its more button go to
 * the OnFileActionListener set on the adapter. A partial change whose payload is
 * ACTION_PROGRESS_UPDATE rebinds only the download icon and progress bar, and any other change
 * rebinds the whole row. The adapter keeps the list it is given, so changes to that list show
 * after a notify call.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.download.vo.DownloadVo;
import com.quavivik.ralnotor.groupfile.R;
import com.quavivik.ralnotor.groupfile.remote.model.vo.GroupFileItemVO;
import com.quavivik.ralnotor.widget.RoundProgressBar;

import java.util.List;

/**
 * 班组文件列表的adapter
 */

public class GroupFileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GroupFileItemVO> files;
    /**
     * Read only during full binds, so a change through setMoreVisible shows on rows bound after
     * it.
     */
    private boolean moreVisible;
    private OnFileActionListener itemListener;

    public GroupFileListAdapter(Context context, List<GroupFileItemVO> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new FileViewHolder(layoutInflater.inflate(R.layout.cc_group_file_filelist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A change with no payload gets a full bind. A partial bind needs the last payload to be a
        // String and the first to equal ACTION_PROGRESS_UPDATE. Example: notifyItemChanged(pos,
        // ACTION_PROGRESS_UPDATE) gives payloads ["download_progress_update"] and refreshes only
        // the download state.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (payloads.get(payloads.size() - 1) instanceof String
                && String.valueOf(payloads.get(0)).equals(GroupFileConstants.ACTION_PROGRESS_UPDATE)) {
            GroupFileItemVO fileItemVO = files.get(position);
            FileViewHolder fileViewHolder = (FileViewHolder) holder;
            bindDownloadStatus(fileItemVO.getDownloadVo(), fileViewHolder);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GroupFileItemVO file = files.get(position);
        FileViewHolder fileHolder = (FileViewHolder) holder;
        Drawable fileIcon = loadFileIcon(file.getFileName());

        // A null icon means the file name has no known type, so the generic unknown-type drawable
        // is shown.
        if (fileIcon != null) {
            fileHolder.avatarView.setImageDrawable(fileIcon);
        } else {
            fileHolder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_pubres_file_type_unknow));
        }

        fileHolder.nameText.setText(file.getFileName());
        fileHolder.uploaderText.setText(VoConverter.describeUser(
                file.getUserId(),
                file.getUserName(),
                "",
                "",
                "",
                false));

        // TimeFormatter receives the current local time from PreferenceStore along with the file's
        // upload time.
        fileHolder.timeText.setText(TimeFormatter.formatDateTime(PreferenceStore.getInstance().getCurrentLocalTime(), file.getUploadTime()));

        bindDownloadStatus(file.getDownloadVo(), fileHolder);


        fileHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so it may be set after rows are bound.
                // With none set, clicks do nothing.
                if (itemListener != null) {
                    itemListener.onFileClick(file);
                }
            }
        });

        // Set on every bind because a recycled holder keeps the visibility of its previous row.
        fileHolder.moreButton.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
        fileHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onMoreClick(file);
                }
            }
        });
    }

    private void bindDownloadStatus(DownloadVo download, FileViewHolder fileHolder) {
        // Every branch sets both views, so a recycled holder never keeps a previous row's icon or
        // progress bar. A null DownloadVo hides both.
        if (download != null) {
            // 6：已下载；3、8：显示下载进度；其余状态不显示
            if (download.getStatus() == 6) {
                fileHolder.downloadIcon.setVisibility(View.VISIBLE);
                fileHolder.downloadIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_group_file_groupfile_downloaded));
                fileHolder.progressBar.setVisibility(View.GONE);
            } else if (download.getStatus() == 3 || download.getStatus() == 8) {
                fileHolder.downloadIcon.setVisibility(View.GONE);
                fileHolder.progressBar.setVisibility(View.VISIBLE);
                fileHolder.progressBar.setProgress(download.getProgress());
            } else {
                fileHolder.downloadIcon.setVisibility(View.GONE);
                fileHolder.progressBar.setVisibility(View.GONE);
            }

        } else {
            fileHolder.downloadIcon.setVisibility(View.GONE);
            fileHolder.progressBar.setVisibility(View.GONE);
        }
    }

    private Drawable loadFileIcon(String fileName) {
        int iconId = FileTypeUtils.getFileTypeId(fileName);

        // -1 from getFileTypeId means no known type, and the null returned then makes the caller
        // use the unknown-type icon.
        if (iconId != -1) {
            return FileTypeUtils.getFileTypeIcon(context, iconId);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public void setItemListener(OnFileActionListener listener) {
        itemListener = listener;
    }

    /**
     * Doesn't refresh rows already bound; a notify call is needed to apply it to them.
     */
    public void setMoreVisible(boolean visible) {
        moreVisible = visible;
    }

    /**
     * Looks up the row's child views once at creation so binds don't repeat findViewById.
     */
    static class FileViewHolder extends RecyclerView.ViewHolder {
        private View rootLayout;
        private ImageView avatarView;
        private TextView nameText;
        private TextView uploaderText;
        private TextView timeText;
        private ImageView downloadIcon;
        private RoundProgressBar progressBar;
        private ImageView moreButton;

        public FileViewHolder(View itemView) {
            super(itemView);

            bindViews();
        }

        private void bindViews() {
            rootLayout = itemView.findViewById(R.id.ll_root_group);
            avatarView = (ImageView) itemView.findViewById(R.id.file_avatar);
            nameText = (TextView) itemView.findViewById(R.id.file_name);
            uploaderText = (TextView) itemView.findViewById(R.id.file_upload_user);
            timeText = (TextView) itemView.findViewById(R.id.file_update_time);
            downloadIcon = (ImageView) itemView.findViewById(R.id.file_download_status);
            progressBar = (RoundProgressBar) itemView.findViewById(R.id.pb_download_progress);
            moreButton = (ImageView) itemView.findViewById(R.id.file_more);
        }

    }

    /**
     * Both callbacks receive the file item of the row that was clicked.
     */
    public interface OnFileActionListener {

        void onFileClick(GroupFileItemVO file);

        void onMoreClick(GroupFileItemVO file);
    }
}
