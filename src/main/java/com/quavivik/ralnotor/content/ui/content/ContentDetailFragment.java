package com.quavivik.ralnotor.content.ui.content;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.ui.content.vo.ContentInfoVo;
import com.quavivik.ralnotor.content.ui.widget.ContentExceptionView;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ContentInfoLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A content's details in the course-detail window over the live room (ProgramDetailActivity), its one host; no file
 * of the first commit holds it. Written from the host's calls: it loads the content's info (ContentInfoLoader, with the
 * host's item id) as the content page (ContentActivity) does and shows what that page shows of it, the video's name
 * and its intro (ContentIntroFragment, whose close closes the host). It tells the host the load state as the host reads it (1
 * loading, 2 shown) and hands it the loaded info; a failed load shows the content views' tip, whose tap asks the host
 * to load again (reset, then loadData).
 */
public class ContentDetailFragment extends AbstractFragment {

    public interface OnContentListener {
        void onRetry();

        void onLoadStateChanged(int state);

        void onContentLoaded(ContentInfoVo contentInfo);

        void onStatusChanged(boolean isSchool);

        void onClose();
    }

    private static final String KEY_CONTENT_ID = "content_id";
    private static final String KEY_ITEM_ID = "item_id";
    private static final int STATE_LOADING = 1;
    private static final int STATE_SHOWN = 2;

    private OnContentListener listener;
    private TextView nameView;
    private ContentExceptionView tipView;

    /** The host's last value (true) chooses nothing that this form shows. */
    public static ContentDetailFragment newInstance(String contentId, String itemId, boolean inLive) {
        ContentDetailFragment fragment = new ContentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT_ID, contentId);
        bundle.putString(KEY_ITEM_ID, itemId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnContentListener(OnContentListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cc_content_fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameView = view.findViewById(R.id.content_detail_name);
        tipView = view.findViewById(R.id.content_detail_tip);
        tipView.setOnClickActionListener(new ContentExceptionView.ExceptionActionAdapter() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        loadData();
    }

    /** Clears what the last load showed. */
    public void reset() {
        if (getView() == null) {
            return;
        }
        nameView.setText(null);
        tipView.setStatus(ContentExceptionView.STATUS_NONE);
        Fragment intro = getChildFragmentManager().findFragmentById(R.id.content_detail_panel);
        if (intro != null) {
            getChildFragmentManager().beginTransaction().remove(intro).commitAllowingStateLoss();
        }
    }

    public void loadData() {
        if (getView() == null) {
            return;
        }
        changeLoadState(STATE_LOADING);
        String token = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        new ContentInfoLoader().loadContentInfo(token, getArguments().getString(KEY_CONTENT_ID), getArguments().getString(KEY_ITEM_ID))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(info -> {
                    if (getView() != null) {
                        showContent(info);
                    }
                }, error -> {
                    if (getView() != null) {
                        tipView.setStatus(ContentExceptionView.STATUS_LOADING_FAIL);
                        changeLoadState(STATE_SHOWN);
                    }
                });
    }

    private void showContent(ContentInfoVo info) {
        ProgramInfoVo program = info.getProgramInfoVo();
        nameView.setText(program.getVideoName());
        ContentIntroFragment intro = ContentIntroFragment.newInstance(program.getIntro());
        intro.setCloseListener(() -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.content_detail_panel, intro).commitAllowingStateLoss();
        changeLoadState(STATE_SHOWN);
        if (listener != null) {
            listener.onContentLoaded(info);
        }
    }

    private void changeLoadState(int state) {
        if (listener != null) {
            listener.onLoadStateChanged(state);
        }
    }
}
