/*
 * Hosts the group join-request list and keeps it current. onCreate attaches a
 * NewFriendGroupFragment and registers a cleanup listener. It also clears the OneJoinToMyGroup
 * conversation in the background and marks it read. Each onResume loads requests at once and
 * installs a wallet-repository refresh callback that reloads them; onPause clears that callback,
 * so reloads happen only while the screen is in front. A load runs fetchOneJoinMessages on
 * TaskExecutor and hands the result to countPendingInvites, which pushes it into the fragment.
 */
package com.quavivik.ralnotor.module.newfriend.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

import core.AccountManager;
import core.CallbackWrapper;
import app.core.InviteJsonUtil;
import app.core.ListenerManager;
import app.core.PrioritizedCleanupListener;
import core.RefreshCallback;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.StoreProvider;
import app.core.TaskExecutor;

public class NewFriendActivity extends AbstractActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private NewFriendGroupFragment groupFragment;
    
    /**
     * Latest loaded requests. It stays null until the first successful load, and
     * countPendingInvites treats null as an empty list.
     */
    private List<MessageVo> messages = null;
    
    /**
     * Registered with the lowest priority; when a cleanup pass runs and the account is no longer
     * logged in, the screen closes itself.
     */
    private PrioritizedCleanupListener exitListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST){

		@Override
		public void onCleanup() {
			if (!AccountManager.getInstance().isLoggedIn()) {
				finish();
			}
		}
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.SearchStyledIndicators);
        setContentView(R.layout.activity_new_friend);
        initViews();
        ListenerManager.getInstance().addCleanupListener(exitListener);
        
        // The conversation-store clear and the mark-read call run on TaskExecutor rather than on
        // the UI thread.
        TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				StoreProvider.getConversationStore().clearAllOfConversation(MessageVo.CATEGORY.OneJoinToMyGroup.getValue());
				// Uses the same category value as the clear above, so both calls act on the same
				// kind of conversation.
				ServiceLocator.getInstance().getOrderRepository().markConversationRead(MessageVo.CATEGORY.OneJoinToMyGroup.getValue(),
					MessageVo.DOMAIN.Group.getValue(),
					4097L);
			}
		});
    }

    @Override
    protected void onResume() {
    	super.onResume();
      // Replaces whatever refresh callback the repository held. The result is cast to Boolean, but
      // its value is ignored: any refresh triggers a full reload.
      ServiceLocator.getInstance().getWalletRepository().setRefreshCallback(new RefreshCallback() {
            @Override
            public void onResult(Object result) {
                onSuccess((Boolean) result);
            }

            public void onSuccess(Boolean value) {
                loadGroupRequests();
            }
    		});
      loadGroupRequests();
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	// Pairs with setRefreshCallback in onResume, so no reload targets a paused screen.
    	ServiceLocator.getInstance().getWalletRepository().clearRefreshCallback();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.actionbar_title);
        backButton = (ImageView) findViewById(R.id.image_back);
        titleView.setText(R.string.new_friend_title_of_group);
        backButton.setOnClickListener(this);
        
        groupFragment = new NewFriendGroupFragment();
        // The fragment is attached in onCreate, before any load from onResume can finish, so
        // countPendingInvites has a groupFragment to call. The fragment's list may still be
        // unbuilt, in which case setRequests only stores the data.
        getSupportFragmentManager().beginTransaction().replace(R.id.group_request_container, groupFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addCleanupListener in onCreate, so the manager no longer holds this activity.
        ListenerManager.getInstance().removeCleanupListener(exitListener);
    }
    
    private void loadGroupRequests() {

        // A failed fetch does nothing, and the previous list stays on screen.
        final ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                onGroupRequestsLoaded((List<MessageVo>) result);
            }

            public void onGroupRequestsLoaded(List<MessageVo> messageList) {
            	messages = messageList;
            	countPendingInvites();
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
            	
            }
        };

        // The fetch is started from a background thread, with the callback wrapped by
        // CallbackWrapper before it is handed over.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getInstance().getLiveRepository().fetchOneJoinMessages(CallbackWrapper.wrap(callback));
            }
        });
    }

    /**
     * Pushes the current list, or an empty one when it is null, into the fragment. It then counts
     * messages whose content type is 5 and whose invite status parses to 0. Example: three
     * messages with types 5, 5, 3 and statuses 0, 1, 0 give 1.
     */
    private int countPendingInvites() {
    	groupFragment.setRequests(messages != null ? messages : new ArrayList<MessageVo>());
        int num = 0;
        if (messages != null) {
            for (MessageVo messageVo : messages) {
                String msgContent = messageVo.getContent();
                boolean hasReply = messageVo.getContentType() == 5;
                if (hasReply && InviteJsonUtil.parseStatus(msgContent) == 0) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * Static forwarder that runs the instance's onCreate with the given bundle.
     */
    public static void onCreate(NewFriendActivity activity, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * Static forwarder that sets the given layout on target.
     */
    public static void setContentViewAspect(NewFriendActivity activity, NewFriendActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
