/*
 * Shows a paged list of promoter applications and lets the user open or accept each one. onCreate
 * wires the views and adapter, then loadPromoters requests pages of PAGE_SIZE starting at
 * listOffset and appends each page to the promoters list that the adapter displays. viewState
 * picks which one of four panels updateViewState makes visible. Tapping a row or accepting one
 * opens the detail screen and first stores selectedPosition and selectedPromoter, so that
 * onActivityResult can later update or remove that same entry.
 */
package com.quavivik.ralnotor.distribution.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.distribution.R;
import com.quavivik.ralnotor.distribution.object.PromoterApplyStatusEnum;
import com.quavivik.ralnotor.model.business.PromoterPageListVo;
import com.quavivik.ralnotor.model.business.PromoterUserVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.BIReportBuilder;
import app.core.CollectionUtils;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.PromoteMessages;
import app.core.PromoterApplyAdapter;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.ToastUtils;

/**
 * 申请列表
 */

public class PromoterApplyListActivity extends AbstractActivity implements View.OnClickListener,
        PromoterApplyAdapter.OnItemClickListener, PromoterApplyAdapter.OnLoadMoreListener2,
        PromoterApplyAdapter.OnAcceptClickListener {
    private static final String TAG = PromoterApplyListActivity.class.getSimpleName();
    /**
     * Number of items asked for per request; the offset advances by the items actually received,
     * not by this constant.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Offset of the next page to request, kept equal to the number of items loaded; zero means the
     * first page, which decides whether loading and failure use the full-screen panels or the
     * adapter footer.
     */
    private int listOffset;
    private RecyclerView recyclerView;
    private ImageView loadingIcon;
    private LinearLayout emptyLayout;
    private LinearLayout netFailedLayout;
    private View loadingBar;
    private PromoterApplyAdapter adapter;
    /**
     * This same list instance is handed to the adapter and changed in place, so the adapter's
     * notify calls reflect every change made here.
     */
    private List<PromoterUserVo> promoters;
    // 0 = empty, 1 = load failed, 2 = loading, 3 = list shown
    private int viewState = 2;
    /**
     * -1 means nothing is selected; it is set before the detail screen opens and is read when its
     * result returns.
     */
    private int selectedPosition = -1;
    private PromoterUserVo selectedPromoter;
    /**
     * Blocks a second accept request while one is pending; both the success and failure callbacks
     * clear it.
     */
    private boolean agreeInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promote_activity_promoters_apply_list);
        // Views must be bound before the first load, because loadPromoters calls updateViewState,
        // which touches them.
        initViews();
        loadPromoters();
    }

    private void initViews() {
        findViewById(R.id.promoter_apply_list_image_back).setOnClickListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.promoter_apply_list);
        emptyLayout = (LinearLayout)findViewById(R.id.promoter_apply_list_empty_ll);
        netFailedLayout = (LinearLayout)findViewById(R.id.promoter_apply_net_failed_ll);
        findViewById(R.id.promoter_apply_net_retry_tv).setOnClickListener(this);
        loadingBar = findViewById(R.id.promoter_apply_loading_bar);
        loadingIcon = (ImageView)findViewById(R.id.iv_loading);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        promoters = new ArrayList<PromoterUserVo>();
        adapter = new PromoterApplyAdapter(this, promoters);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnAcceptClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadPromoters() {
        // Only the first page shows the full-screen loading panel; later pages are requested from
        // the adapter's load-more footer while the list stays visible.
        if (listOffset == 0) {
            viewState = 2;
            updateViewState();
        }
        // An empty token is sent when no account is logged in.
        String accessToken = AccountLoginManager.getInstance().isLoggedIn() ?
                CcAccountStore.getInstance().getAccessToken() : "";
        ServiceLocator.getInstance().getPlayerRepository().getPromoterRecords(accessToken,
                PAGE_SIZE, listOffset,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onPageLoaded((PromoterPageListVo) result);
                    }

                    public void onPageLoaded(PromoterPageListVo pageVo) {
                        promoters.addAll(pageVo.getItems());
                        // The empty panel appears only when the first page returns nothing; an
                        // empty later page still leaves the list shown.
                        if (listOffset == 0 &&
                                CollectionUtils.isEmpty(promoters)) {
                            viewState = 0;
                        } else {
                            viewState = 3;
                            // isNextPage sets whether the adapter will keep asking for more
                            // through onLoadMore.
                            adapter.setHasMore(pageVo.isNextPage());
                            adapter.notifyDataSetChanged();
                        }
                        // For example, after two full pages of 20 the offset becomes 40, and the
                        // next request starts there.
                        listOffset = promoters.size();
                        updateViewState();
                    }

                    @Override
                    public void onFailure(Integer resultCode, String resultMsg) {
                        Logger.log(TAG, TAG + "getPromotersList onFailure resultMsg == " + resultMsg + " result == " + resultCode);
                        // A first-page failure switches to the full-screen retry panel, while a
                        // later failure marks the last adapter item, the footer, as errored and
                        // redraws only that item.
                        if (listOffset == 0) {
                            viewState = 1;
                            updateViewState();
                        } else {
                            adapter.setLoadError();
                            adapter.notifyItemChanged(adapter.getItemCount() - 1);
                        }

                        PromoteMessages.showPromoteMessage(PromoterApplyListActivity.this, resultCode);
                    }
                });
    }

    /**
     * Hides every panel, then shows exactly one; state 2, or any value other than 0, 1 and 3,
     * shows the loading bar and starts its animation.
     */
    private synchronized void updateViewState() {
        hideAllViews();
        if (viewState == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else if (viewState == 1) {
            netFailedLayout.setVisibility(View.VISIBLE);
        } else if (viewState == 3) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            ((AnimationDrawable)loadingIcon.getDrawable()).start();
        }
    }

    private void hideAllViews() {
        // The animation is stopped only if the loading bar was showing, before it is hidden.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            ((AnimationDrawable)loadingIcon.getDrawable()).stop();
        }
        loadingBar.setVisibility(View.GONE);
        netFailedLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.promoter_apply_list_image_back) {
            finish();
        } else if (v.getId() == R.id.promoter_apply_net_retry_tv) {
            // Retry needs a network connection; it reloads at the current offset, which is still 0
            // after a first-page failure because the offset only changes on success.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showToast(this, R.string.promote_load_net_error);
                return;
            }

            loadPromoters();
        }
    }

    @Override
    public void onItemClick(int position, PromoterUserVo promoter) {
        BIReportBuilder.getInstance().initEvent(this, "Distribution_Invite_Apply")
                .addParam("dev_type", "android")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .sendEvent();
        // Kept so handleDetailResult knows which entry the detail screen acted on.
        this.selectedPosition = position;
        this.selectedPromoter = promoter;
        openDetail(promoter);
    }

    private void openDetail(PromoterUserVo promoter) {
        Intent intent = new Intent(this, PromoterDetailActivity.class);
        // The apply type is copied into the promoter type before the detail screen opens; the
        // detail screen receives only the five extras below.
        promoter.setPromotersType(promoter.getApplyType());
        intent.putExtra("extra_promoter_user_id", promoter.getUserId());
        intent.putExtra("extra_promoter_user_name", promoter.getUserName());
        intent.putExtra("extra_promoter_user_nick", promoter.getNickName());
        intent.putExtra("extra_promoter_user_avatar", promoter.getAvatar());
        intent.putExtra("extra_promoter_user_mobile", promoter.getMobile());
        // Request code 1 is passed here, but onActivityResult does not check the request code.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data is handled; a missing operate code reads as -1 and
        // falls to the default case.
        if (resultCode == Activity.RESULT_OK && data != null) {
            int operateCode = data.getIntExtra("return_data_operate_code", -1);
            handleDetailResult(operateCode);
        }
    }

    // 1000 removes the applicant, 2000 marks it accepted, 3000 marks it rejected
    private void handleDetailResult(int operateCode) {
        // Acts only when a selection exists and its position is still below the adapter's item
        // count.
        if (selectedPosition >= 0 && selectedPromoter != null &&
                adapter != null && adapter.getItemCount() > selectedPosition) {
            switch (operateCode) {
                case 1000:
                    // Removal matches by object rather than by index, and then redraws the whole
                    // list because the later positions shift down.
                    promoters.remove(selectedPromoter);
                    adapter.notifyDataSetChanged();
                    break;
                case 2000:
                    selectedPromoter.setApplyStatus(PromoterApplyStatusEnum.ACCEPTED.getId());
                    adapter.notifyItemChanged(selectedPosition);
                    break;
                case 3000:
                    selectedPromoter.setApplyStatus(PromoterApplyStatusEnum.REJECTED.getId());
                    adapter.notifyItemChanged(selectedPosition);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // The caller always receives RESULT_OK, including when the user leaves through the back
        // button.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page at the current listOffset.
        loadPromoters();
    }

    @Override
    public void onAcceptClick(final int position, final PromoterUserVo promoter) {
        // Taps that arrive while an accept request is pending are ignored.
        if (agreeInProgress) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.promote_load_net_error);
            return;
        }
        BIReportBuilder.getInstance().initEvent(this, "Distribution_Distributor_Agree_Click")
                .addParam("dev_type", "android")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .sendEvent();
        agreeInProgress = true;
        final String accessToken = AccountLoginManager.getInstance().isLoggedIn() ?
                CcAccountStore.getInstance().getAccessToken() : "";
        // Asks the server to set this application, identified by its apply id and user id, to the
        // accepted status.
        ServiceLocator.getInstance().getPlayerRepository().getApplyStatus(accessToken,
                promoter.getApplyId(),
                PromoterApplyStatusEnum.ACCEPTED.getId(),
                promoter.getUserId(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleAgreeSuccess((Integer) result);
                    }

                    // Marks the row accepted locally and redraws it, then opens the detail screen
                    // in the same way a tap does, so a later detail result can still update this
                    // row.
                    public void handleAgreeSuccess(Integer id) {
                        promoter.setApplyStatus(PromoterApplyStatusEnum.ACCEPTED.getId());
                        adapter.notifyItemChanged(position);
                        selectedPosition = position;
                        selectedPromoter = promoter;
                        openDetail(promoter);
                        // The flag is cleared only after the detail screen has been started.
                        agreeInProgress = false;
                    }

                    @Override
                    public void onFailure(Integer code, String info) {
                        // Clearing the flag on failure lets the user tap accept again; the message
                        // shown depends on the failure code.
                        agreeInProgress = false;
                        PromoteMessages.showPromoteMessage(PromoterApplyListActivity.this, code);
                    }
                });
    }
}
