/*
 * Shows the fixed header rows of the address book screen and a badge with the number of new friend
 * requests. Clicking a row either opens a screen (group discussions, studies or new friends),
 * plays the enter animation and reports a BI event, or only shows a toast. The badge follows the
 * observer subscription that onResume adds and onDestroy removes: update moves to the UI thread,
 * stores the value in newCount and passes it to updateNewCount, which decides whether the badge is
 * visible and what it says.
 */
package com.quavivik.ralnotor.module.addressbook.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.message.ui.GroupDiscussListActivity;
import com.quavivik.ralnotor.module.newfriend.ui.NewFriendActivity;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.util.Observable;
import java.util.Observer;

import app.core.ActivityTransitions;
import app.core.AppInitializer;
import app.core.AccountLoginManager;
import app.core.BIReportHelper;
import app.core.ExecutorManager;
import app.core.Logger;
import app.core.ServiceLocator;
import app.core.ToastUtils;

public class AddressBookHeaderFragment extends AbstractFragment implements View.OnClickListener,Observer
{
    private RelativeLayout studyLayout;
    private RelativeLayout secretaryLayout;
    private RelativeLayout focusLayout;
    private RelativeLayout roomLayout;
    private RelativeLayout groupLayout;
    private RelativeLayout newFriendLayout;
    /**
     * Last count received through update; it is kept when an update fails, so the badge can be
     * redrawn with the previous value.
     */
    private  int newCount;
    private TextView newCountView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without attaching it to container, because the fragment framework
        // adds the returned view itself.
        View root = inflater.inflate(R.layout.frag_adress_book_header, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // the count of new friend requests comes through the badge subject (BuddyService's invites)
        ServiceLocator.getInstance().getWalletRepository().getBadgeSubject().addObserver(this);
    }

    /**
     * Looks up the six clickable rows and the badge text, and sends every row click to onClick on
     * this fragment.
     */
    private void initViews(View root)
    {
        this.groupLayout = root.findViewById(R.id.rl_frag_address_group);
        this.studyLayout = root.findViewById(R.id.rl_frag_address_study);
        this.secretaryLayout = root.findViewById(R.id.rl_frag_address_secretary);
        this.focusLayout = root.findViewById(R.id.rl_frag_address_focus);
        this.roomLayout = root.findViewById(R.id.rl_frag_address_room);
        this.newFriendLayout = root.findViewById(R.id.rl_frag_address_new_friend);

        this.newCountView = root.findViewById(R.id.text_frag_address_new_count);
        this.groupLayout.setOnClickListener(this);
        this.studyLayout.setOnClickListener(this);
        this.secretaryLayout.setOnClickListener(this);
        this.focusLayout.setOnClickListener(this);
        this.roomLayout.setOnClickListener(this);
        this.newFriendLayout.setOnClickListener(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ServiceLocator.getInstance().getWalletRepository().getBadgeSubject().deleteObserver(this);
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.rl_frag_address_group:
                // The Group domain value is passed under extra_subject_domain so
                // GroupDiscussListActivity knows which domain to list.
                intent.putExtra("extra_subject_domain", MessageVo.DOMAIN.Group.getValue());
                intent.setClass(getActivity(), GroupDiscussListActivity.class);
                startActivity(intent);
                ActivityTransitions.enterAnim(getActivity());
                trackGroupListClick();
                break;
            case R.id.rl_frag_address_study:
                intent.setClass(getActivity(), StudyNoActivity.class);
                startActivity(intent);
                ActivityTransitions.enterAnim(getActivity());
                trackStudyListClick();
                break;
            case R.id.rl_frag_address_new_friend:
                intent.setClass(getActivity(), NewFriendActivity.class);
                startActivity(intent);
                ActivityTransitions.enterAnim(getActivity());
                trackNewFriendsClick();
                break;
            // These three rows share one branch that only shows develop_ing_text as a short toast;
            // no screen is opened and no event is reported.
            case R.id.rl_frag_address_secretary:
            case R.id.rl_frag_address_focus:
            case R.id.rl_frag_address_room:
                ToastUtils.makeText(getActivity(), R.string.develop_ing_text, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void refreshUnreadCount()
    {
        ExecutorManager.getInstance().executeConcurrent(new Runnable()
        {
            @Override
            public void run()
            {
                ServiceLocator.getInstance().getWalletRepository().getBadgeSubject().notifyObservers(0);
            }
        });
    }

    /**
     * Badge rule: the badge is shown only when the count is positive and a user is logged in, and
     * its text is capped. For example, 5 shows "5" and 150 shows "99+". Zero, a negative count, or
     * any count while logged out hides the badge with GONE, so it takes no space.
     */
    private void updateNewCount(int newCount)
    {
        if(newCount > 0 && AccountLoginManager.getInstance().isLoggedIn())
        {
            this.newCountView.setVisibility(View.VISIBLE);
            if(newCount > 99)
            {
                this.newCountView.setText("99+");
            }
            else
            {
                this.newCountView.setText(String.valueOf(newCount));
            }
        }
        else
        {
            this.newCountView.setVisibility(View.GONE);
        }
    }

    /**
     * May be called on whatever thread notifies the subject, so the view work is posted to the UI
     * thread; when the fragment has no activity the notification is dropped.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        if(getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // The cast unboxes an Integer argument; a null or non-Integer argument
                        // throws and is logged, newCount keeps its previous value, and
                        // updateNewCount redraws that value.
                        newCount = (int) arg;
                    }
                    catch (Exception e)
                    {
                        Logger.error("AddressBookHeaderFragment",e.getMessage());
                    }
                    updateNewCount(newCount);
                }
            });
        }


    }
    /**
     * Each tracking helper reports one named click event with no parameters, using the application
     * context rather than the fragment's activity.
     */
    private void trackNewFriendsClick()
    {
        BIReportHelper.reportEvent(AppInitializer.getInstance().getContext(), "click_contact_tab_newfriends", null);
    }

    private void trackGroupListClick()
    {
        BIReportHelper.reportEvent(AppInitializer.getInstance().getContext(), "click_contact_tab_grouplist", null);
    }
    private void trackStudyListClick()
    {
        BIReportHelper.reportEvent(AppInitializer.getInstance().getContext(), "contact_tab_studylist_click", null);
    }
}
