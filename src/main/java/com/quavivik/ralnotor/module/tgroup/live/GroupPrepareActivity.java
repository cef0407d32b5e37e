package com.quavivik.ralnotor.module.tgroup.live;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupOpenInfo;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.Arrays;
import java.util.Map;

import app.core.ActivityTransitions;
import app.core.BIReportBuilder;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.DialogNavigator;
import app.core.ExecutorManager;
import app.core.GroupPrepareActivityCall;
import app.core.GroupPrepareBundleCall;
import app.core.GroupServiceImpl;
import app.core.GroupStatusEvent;
import app.core.AccountLoginManager;
import app.core.AppState;
import app.core.ServiceLocator;
import app.core.NetworkUtils3;
import app.core.PermissionAspect;
import app.core.ResponseTransformsKt;
import app.core.RxSchedulers;
import app.core.ServiceRegistry;
import app.core.StoreProvider;
import app.core.ToastUtils;
import app.core.UserGroupStore;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.Metadata;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.Nullable;

@Metadata(
        k = 1,
        mv = {1, 1, 9},
        bv = {1, 0, 2},
        d1 = {"\u0000Z\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\t\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010$\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u0000 %2\u00020\u0001:\u0001%B\u0005¢\u0006\u0002\u0010\u0002J\b\u0010\u000b\u001a\u00020\fH\u0002J\b\u0010\r\u001a\u00020\fH\u0002J\u0016\u0010\u000e\u001a\u0010\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u0004\u0018\u00010\u000fH\u0002J\b\u0010\u0010\u001a\u00020\fH\u0002J\b\u0010\u0011\u001a\u00020\fH\u0002J\u0012\u0010\u0012\u001a\u00020\f2\b\u0010\u0013\u001a\u0004\u0018\u00010\u0014H\u0002J\u0010\u0010\u0015\u001a\u00020\f2\b\u0010\u0013\u001a\u0004\u0018\u00010\u0014J\u0012\u0010\u0016\u001a\u00020\f2\b\u0010\u0017\u001a\u0004\u0018\u00010\u0018H\u0014J\b\u0010\u0019\u001a\u00020\fH\u0014J\u001a\u0010\u001a\u001a\u00020\n2\u0006\u0010\u001b\u001a\u00020\u001c2\b\u0010\u001d\u001a\u0004\u0018\u00010\u001eH\u0016J\u001a\u0010\u001f\u001a\u00020\f2\u0006\u0010 \u001a\u00020\u001c2\b\u0010!\u001a\u0004\u0018\u00010\"H\u0002J\u0012\u0010#\u001a\u00020\f2\b\u0010$\u001a\u0004\u0018\u00010\u0004H\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D¢\u0006\u0002\n\u0000R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\t\u001a\u00020\nX\u0082\u000e¢\u0006\u0002\n\u0000¨\u0006&"},
        d2 = {"Lcom/quavivik/ralnotor/module/tgroup/live/GroupPrepareActivity;", "Lcom/quavivik/ralnotor/uikit/AbstractActivity;", "()V", "logTag", "", "mCommonDialog", "Landroid/app/Dialog;", "mGroupId", "", "mOpenGroupSuccess", "", "connectServerAndOpenGroup", "", "dismissCommonDialog", "getExtraMap", "", "gotoContent", "gotoGroup", "handleGroupInfo", "groupInfo", "Lcom/ralnotor/module/group/GroupInfo;", "onBIForOpen", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "onKeyDown", "keyCode", "", "event", "Landroid/view/KeyEvent;", "onOpenFail", "status", "groupOpenInfo", "Lcom/ralnotor/module/group/GroupOpenInfo;", "showOpenGroupErrorDialog", "title", "Companion", "ralnotor_live_release"}
)
public final class GroupPrepareActivity extends AbstractActivity {
   private static JoinPoint.StaticPart SET_CONTENT_VIEW_STATIC_PART;
   private static JoinPoint.StaticPart ON_CREATE_STATIC_PART;
   public static final GroupPrepareActivity.Companion Companion;
   private final String logTag = "TAG_GroupPrepare";
   private long mGroupId;
   private Dialog mCommonDialog;
   private boolean mOpenGroupSuccess;

   // Woven body of onCreate, run by the around advice
   public static final void onCreateAdvice(GroupPrepareActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
      activity.superOnCreate(savedInstanceState);
      int viewId = com.quavivik.ralnotor.live.R.layout.live_activity_group_prepare;
      JoinPoint contentViewJoinPoint = Factory.makeJP(GroupPrepareActivity.SET_CONTENT_VIEW_STATIC_PART, activity, activity, Conversions.intObject(viewId));
      FingerRootViewAspect rootViewAspect = FingerRootViewAspect.aspectOf();
      Object[] closureArgs = new Object[]{activity, activity, Conversions.intObject(viewId), contentViewJoinPoint};
      rootViewAspect.adviceActivityContentView(new GroupPrepareActivityCall(closureArgs).linkClosureAndJoinPoint(4112));
      activity.mGroupId = activity.getIntent().getLongExtra("extra_subject_id", -1L);
      if (activity.mGroupId == -1L) {
         activity.finish();
      }

      activity.connectServerAndOpenGroup();
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      try {
         JoinPoint joinPoint = Factory.makeJP(GroupPrepareActivity.ON_CREATE_STATIC_PART, this, this, savedInstanceState);
         PermissionAspect permissionAspect = PermissionAspect.getInstance();
         Object[] closureArgs = new Object[]{this, savedInstanceState, joinPoint};
         permissionAspect.onActivityCreate(new GroupPrepareBundleCall(closureArgs).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         throw rethrow(throwable);
      }
   }

   // Woven body of the setContentView call
   public static final void setContentViewAdvice(GroupPrepareActivity activity, GroupPrepareActivity target, int layoutId, JoinPoint joinPoint) {
      target.setContentView(layoutId);
   }

   @Override
   public boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {
      return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
   }

   private final void handleGroupInfo(GroupInfo groupInfo) {
      String message = (new StringBuilder()).append("handleGroupInfo modality: ").append(groupInfo != null ? groupInfo.getModality() : null).toString();
      Log.d(this.logTag, message);
      this.onBIForOpen(groupInfo);
      if (groupInfo != null && groupInfo.getModality() == 2 || groupInfo != null && groupInfo.getType() == 4) {
         this.gotoGroup();
      } else {
         this.gotoContent();
      }

   }

   public final void onBIForOpen(@Nullable GroupInfo groupInfo) {
      Integer openType = groupInfo != null ? groupInfo.getOpenType() : null;
      String status;
      if (openType != null && openType == 1) {
         status = "private";
      } else if (openType != null && openType == 2) {
         status = "pay";
      } else {
         status = "public";
      }

      Integer modalityValue = groupInfo != null ? groupInfo.getModality() : null;
      String modality;
      if (modalityValue != null && modalityValue == 2) {
         modality = "chat";
      } else {
         modality = "learning";
      }

      BIReportBuilder reportBuilder = BIReportBuilder.create().initEvent((Context)this, "group_entry");
      reportBuilder.addParam("useId", AccountLoginManager.getInstance().getUserId()).addParam("source", "android").addParam("groupid", groupInfo != null ? groupInfo.getGroupId() : null).addParam("modality", modality).addParam("status", status).sendEvent();
   }

   private final void onOpenFail(int status, GroupOpenInfo groupOpenInfo) {
      if (!this.isFinishing()) {
         Log.d(this.logTag, "onFailure");
         String format = "result = %d, resultMsg = %s";
         Object[] formatArgs = new Object[]{status, groupOpenInfo == null ? "" : groupOpenInfo.getReason()};
         String message = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
         Log.d(this.logTag, message);
         if (status == 32813) {
            GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(this.mGroupId);
            if (groupVo != null && groupVo.getOpenType() == 1 && groupVo.isCharge() == 1) {
               DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
               if (navigator != null) {
                  String reason;
                  if (groupOpenInfo == null || (reason = groupOpenInfo.getReason()) == null) {
                     reason = "";
                  }

                  navigator.openReplayNamed(this, this.mGroupId, reason);
               }
            } else {
               DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
               if (navigator != null) {
                  navigator.openWithParams((Context)this, this.mGroupId, false, this.getExtraMap());
               }
            }

            this.finish();
            ServiceLocator.getInstance().getWalletRepository().getEventSubject().notifyObservers();
         } else if (status == 11) {
            DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
            if (navigator != null) {
               navigator.openWithParams((Context)this, this.mGroupId, false, this.getExtraMap());
            }

            this.finish();
            ServiceLocator.getInstance().getWalletRepository().getEventSubject().notifyObservers();
         } else if (status == 18) {
            DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
            if (navigator != null) {
               navigator.openWithParams((Context)this, this.mGroupId, false, this.getExtraMap());
            }

            this.finish();
            ServiceLocator.getInstance().getWalletRepository().getEventSubject().notifyObservers();
         } else {
            String errorTitle;
            if (status == 3) {
               errorTitle = this.getString(com.quavivik.ralnotor.live.R.string.logic_group_open_no_power);
               this.showOpenGroupErrorDialog(errorTitle);
            } else if (status == 1) {
               errorTitle = this.getString(com.quavivik.ralnotor.live.R.string.errorCode_1);
               this.showOpenGroupErrorDialog(errorTitle);
            } else if (status == 2) {
               ServiceLocator.getInstance().getOrderRepository().deleteConversation(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), this.mGroupId);
               ServiceLocator.getInstance().getLiveRepository().clearMessages(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), this.mGroupId);
               StoreProvider.getNoticeStore().deleteGroup(this.mGroupId);
               ServiceLocator.getInstance().getDeviceRepository().evictGroup((int) this.mGroupId);
               errorTitle = this.getString(com.quavivik.ralnotor.live.R.string.logic_group_open_group_not_exist);
               this.showOpenGroupErrorDialog(errorTitle);
            } else if (status != -200) {
               message = this.getString(com.quavivik.ralnotor.live.R.string.logic_group_open_fail, new Object[]{status});
               ToastUtils.makeText(this.getApplicationContext(), (CharSequence)message, Toast.LENGTH_LONG).show();
               this.finish();
            } else {
               this.finish();
            }
         }
      }

   }

   // Takes the pending extras once and clears them
   private final Map<String, String> getExtraMap() {
      Map<String, String> extras = AppState.getInstance().getExtras();
      if (extras != null) {
         AppState.getInstance().setExtras(null);
      }

      return extras;
   }

   private final void showOpenGroupErrorDialog(String title) {
      if (!this.isFinishing()) {
         this.dismissCommonDialog();
         this.mCommonDialog = DialogHelper.showDialog((Context)this, title, this.getApplicationContext().getString(com.quavivik.ralnotor.live.R.string.common_known), (ConfirmListener)(new ConfirmListener() {
            @Override
            public void onConfirm() {
               GroupPrepareActivity.this.dismissCommonDialog();
               GroupPrepareActivity.this.finish();
            }

            @Override
            public void onCancel() {
            }
         }));
      }

   }

   private final void dismissCommonDialog() {
      if (this.mCommonDialog != null) {
         Dialog dialog = this.mCommonDialog;
         if (dialog != null && dialog.isShowing()) {
            Dialog shownDialog = this.mCommonDialog;
            if (shownDialog != null) {
               shownDialog.dismiss();
            }

            this.mCommonDialog = null;
         }
      }

   }

   private final void connectServerAndOpenGroup() {
      this.mOpenGroupSuccess = false;
      Disposable disposable = GroupServiceImpl.instance.openObservable(this.mGroupId).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<GroupStatusEvent>() {
         @Override
         public void accept(GroupStatusEvent statusEvent) {
            Log.d(GroupPrepareActivity.this.logTag, "connectServerAndOpenGroup subscribe-> it: " + statusEvent + ' ');
            switch(statusEvent.getStatus()) {
            case 1:
               int resultCode = statusEvent.getResultCode();
               if (resultCode != 0 && resultCode != 32822) {
                  GroupPrepareActivity.this.onOpenFail(resultCode, statusEvent.getGroupOpenInfo());
                  return;
               }

               GroupPrepareActivity.this.mOpenGroupSuccess = true;
               break;
            case 2:
               if (!GroupPrepareActivity.this.mOpenGroupSuccess) {
                  return;
               }

               GroupPrepareActivity.this.handleGroupInfo(statusEvent.getGroupInfo());
               break;
            case 7:
               GroupPrepareActivity.this.mOpenGroupSuccess = true;
               GroupPrepareActivity.this.handleGroupInfo(GroupServiceImpl.instance.getGroupInfo(Long.valueOf(GroupPrepareActivity.this.mGroupId)));
               break;
            case 8:
               ToastUtils.makeText(GroupPrepareActivity.this.getApplicationContext(), (CharSequence)GroupPrepareActivity.this.getString(com.quavivik.ralnotor.live.R.string.logic_tcp_broken), Toast.LENGTH_LONG).show();
               GroupPrepareActivity.this.finish();
               break;
            default:
               break;
            }

         }
      });
      ResponseTransformsKt.bind(disposable, (Activity)this);
   }

   private final void gotoGroup() {
      GroupComponentActivity.start((Context)this, this.mGroupId);
      this.finish();
   }

   private final void gotoContent() {
      DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
      if (navigator != null) {
         navigator.openVod((Context)this, this.mGroupId);
      }

      this.finish();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (this.mOpenGroupSuccess) {
         GroupServiceImpl.instance.openGroupWithCallback(this.mGroupId, null, false);
      }

   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private final void superOnCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   static {
      initJoinPoints();
      Companion = new GroupPrepareActivity.Companion();
   }

   private static void initJoinPoints() {
      Factory factory = new Factory("GroupPrepareActivity.kt", GroupPrepareActivity.class);
      SET_CONTENT_VIEW_STATIC_PART = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.module.tgroup.live.GroupPrepareActivity", "int", "layoutResID", "", "void"), 77);
      ON_CREATE_STATIC_PART = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.module.tgroup.live.GroupPrepareActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 76);
   }

   @Metadata(
           k = 1,
           mv = {1, 1, 9},
           bv = {1, 0, 2},
           d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\t\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u0018\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u0007\u001a\u00020\b¨\u0006\t"},
           d2 = {"Lcom/quavivik/ralnotor/module/tgroup/live/GroupPrepareActivity$Companion;", "", "()V", "startActivity", "", "context", "Landroid/content/Context;", "groupId", "", "ralnotor_live_release"}
   )
   public static final class Companion {
      public final void startActivity(@Nullable Context context, long groupId) {
         if (context != null) {
            try {
               if (!NetworkUtils3.isNetworkAvailable(context)) {
                  // Offline: open the group directly only if the user is already a member
                  UserGroupStore userGroupStore = ServiceLocator.getInstance().getCertRepository();
                  if (userGroupStore.isInUserGroup(AccountLoginManager.getInstance().getUserId(), groupId)) {
                     GroupComponentActivity.start(context, groupId);
                  } else {
                     ToastUtils.makeText(context, com.quavivik.ralnotor.live.R.string.logic_network_error, Toast.LENGTH_LONG).show();
                  }
               } else {
                  Intent intent = new Intent(context, GroupPrepareActivity.class);
                  intent.putExtra("extra_subject_id", groupId);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  context.startActivity(intent);
                  if (context instanceof Activity) {
                     ActivityTransitions.enterFromLeftAnim((Activity)context);
                  }
               }
            } catch (Exception exception) {
               String errorText = context.getResources().getString(com.quavivik.ralnotor.live.R.string.logic_unknown_error, new Object[]{-1});
               ToastUtils.makeText(context, (CharSequence)errorText, Toast.LENGTH_LONG).show();
               exception.printStackTrace();
            }

         }
      }

      private Companion() {
      }
   }
}
