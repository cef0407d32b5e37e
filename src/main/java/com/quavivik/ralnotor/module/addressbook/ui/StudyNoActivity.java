/*
 * Lists the user's studies sorted by pinyin and opens a study's message screen when a row is
 * tapped. onCreate binds the views, then runs loadStudies on a background executor. That method
 * reads the study list from the notice repository, fills each item's pinyin from its name, appends
 * the items to studyList, sorts it and posts refreshList to the UI thread. The adapter is built on
 * this same studyList, so list positions map directly to its entries. A cleanup listener,
 * registered in onCreate and removed in onDestroy, closes the screen once the user is logged out.
 */
package com.quavivik.ralnotor.module.addressbook.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.StudyVo;
import com.quavivik.ralnotor.module.message.ui.StudyActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.ActivityTransitions;
import app.core.AccountLoginManager;
import app.core.ExecutorManager;
import app.core.ListenerManager;
import app.core.PinyinComparator;
import app.core.PinyinUtil;
import app.core.PrioritizedCleanupListener;
import app.core.ServiceLocator;
import app.core.StudyListAdapter;

public class StudyNoActivity extends SlideActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{

    private View emptyDataView;
    private TextView emptyDataTextView;
    private ListView listView;
    private PinyinComparator comparator;
    /**
     * Shared by the adapter and onItemClick; loadStudies only appends to it and the field is never
     * reassigned, so the adapter's reference stays valid.
     */
    private List<StudyVo> studyList = new ArrayList<>();
    private StudyListAdapter adapter;
    private ImageView backButton;
    private TextView titleView;
    private ImageView placeholderImage;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_address_study);
        initViews();
        ExecutorManager.getInstance().executeConcurrent(new Runnable()
        {
            @Override
            public void run()
            {
                loadStudies();
            }
        });
        // logoutListener is set by a field initializer, so it already holds a value when onCreate
        // runs, even though it is declared further down.
        ListenerManager.getInstance().addCleanupListener(logoutListener);
    }

    private void initViews()
    {
        listView = findViewById(R.id.listview_study_address_book);
        backButton = findViewById(R.id.image_back);
        titleView = findViewById(R.id.actionbar_title);
        emptyDataView =findViewById(R.id.emptyDataView);
        emptyDataTextView = emptyDataView.findViewById(R.id.emptyDataTextView);
        emptyDataTextView.setText(getString(R.string.no_study_info));
        titleView.setText(getString(R.string.address_book_study));
        backButton.setVisibility(View.VISIBLE);
        comparator = new PinyinComparator();
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Must run on the UI thread. The first call creates the adapter and sets the empty view, so an
     * empty result shows the no_study_info text; later calls only notify the existing adapter.
     */
    private void refreshList()
    {
        if (null == adapter) {
            adapter = new StudyListAdapter(this, studyList);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyDataView);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    final void loadStudies() {
        List<StudyVo> studies = ServiceLocator.getInstance().getNoticeRepository().getStudyList();
        // A null result skips the pinyin and sort steps, but the refresh is still posted so the
        // list and its empty view are set up.
        if (studies != null) {
            for(StudyVo friend : studies) {
                friend.setPinyin(PinyinUtil.toPinyin(friend.getStudyName()));
            }
            this.studyList.addAll(studies);
            sortStudies(this.studyList);
        }
        postRefreshList();
    }

    /**
     * Creates a comparator if none is set yet; an exception during sorting is printed and the list
     * is used in whatever order it then has.
     */
    private void sortStudies(List<StudyVo> studyList) {
        if(comparator == null)
        {
            comparator = new PinyinComparator();
        }
        try {
            Collections.sort(studyList,comparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postRefreshList()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                refreshList();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ListenerManager.getInstance().removeCleanupListener(logoutListener);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.image_back:
                finish();
                ActivityTransitions.exitAnim(this);
                break;
        }
    }

    /**
     * 侦听系统清理事件
     */
    private PrioritizedCleanupListener logoutListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            // Only a logout closes the screen; cleanup events while a user is still logged in
            // leave it open.
            if(!AccountLoginManager.getInstance().isLoggedIn()) {
                finish();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // position indexes studyList directly, which matches the adapter because both use the same
       // list.
       final StudyVo study = studyList.get(position);
        Intent intent = new Intent();
        // The study id, together with the Study domain and Study category values, identifies the
        // study for StudyActivity.
        intent.putExtra("extra_subject_id",study.getStudyId());
        intent.putExtra("extra_subject_domain", MessageVo.DOMAIN.Study.getValue());
        intent.putExtra("extra_category",MessageVo.CATEGORY.Study.getValue());
        intent.setClass(this, StudyActivity.class);
        startActivity(intent);
        ActivityTransitions.enterAnim(this);
    }

    /**
     * Static helper that forwards to onCreate on the given activity; the JoinPoint argument is not
     * used.
     */
    public static void onCreateAdvice(StudyNoActivity activity, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * Forwards to setContentView on target, not on activity; the JoinPoint argument is not used.
     */
    public static void setContentViewAdvice(StudyNoActivity activity, StudyNoActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
