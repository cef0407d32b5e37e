package com.quavivik.ralnotor.evaluate.ui;

import org.aspectj.lang.JoinPoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.Observable;
import java.util.Observer;

import app.core.LeaveClassRatingState;
import app.core.FragmentRouter;
import app.core.NotifyHub;
import app.core.PermissionAspect;
import app.core.RatingWrapperTask;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
   mv = {1, 0, 2},
   bv = {1, 1, 9},
   k = 1,
   d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\u0002\b\u0002\u0018\0 \u00112\u00020\u00012\u00020\u0002:\u0001\u0011B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0012\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H\u0014J\b\u0010\b\u001a\u00020\u0005H\u0014J\u0010\u0010\t\u001a\u00020\u00052\u0006\u0010\n\u001a\u00020\u000bH\u0002J\u001c\u0010\f\u001a\u00020\u00052\b\u0010\r\u001a\u0004\u0018\u00010\u000e2\b\u0010\u000f\u001a\u0004\u0018\u00010\u0010H\u0016\u00a8\u0006\u0012"},
   d2 = {"Lcom/quavivik/ralnotor/evaluate/ui/RatingWrapperActivity;", "Lcom/quavivik/ralnotor/uikit/AbstractActivity;", "Ljava/util/Observer;", "()V", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "showRatingDialog", "contentId", "", "update", "o", "Ljava/util/Observable;", "arg", "", "Companion", "ralnotor_evaluate_release"}
)
public final class RatingWrapperActivity extends AbstractActivity implements Observer {
   @NotNull
   public static final String KEY_CONTENT_ID = "contentId";
   public static final RatingWrapperActivity.Companion Companion = new RatingWrapperActivity.Companion((DefaultConstructorMarker)null);
   private static JoinPoint.StaticPart joinPoint;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      try {
         // The body below runs through the aspect's around advice
         JoinPoint thisJoinPoint = Factory.makeJP(joinPoint, this, this, savedInstanceState);
         PermissionAspect aspect = PermissionAspect.getInstance();
         Object[] args = new Object[]{this, savedInstanceState, thisJoinPoint};
         aspect.onActivityCreate(new RatingWrapperTask(args).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         throw rethrow(throwable);
      }
   }

   public static final void onCreateBody(RatingWrapperActivity activity, Bundle savedInstanceState, JoinPoint thisJoinPoint) {
      activity.superOnCreate(savedInstanceState);
      ServiceLocator proxyFactory = ServiceLocator.getInstance();
      NotifyHub uiNotifyProxy = proxyFactory.getWalletRepository();
      uiNotifyProxy.getRefreshSubject().addObserver(activity);
      String contentId = activity.getIntent().getStringExtra("contentId");
      activity.showRatingDialog(contentId == null ? "" : contentId);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      ServiceLocator proxyFactory = ServiceLocator.getInstance();
      NotifyHub uiNotifyProxy = proxyFactory.getWalletRepository();
      uiNotifyProxy.getRefreshSubject().deleteObserver(this);
   }

   private final void showRatingDialog(String contentId) {
      RatingVo ratingVo = new RatingVo();
      RatingVo.RatingInfo ratingInfo = new RatingVo().new RatingInfo();
      LeaveClassRatingState evaluateStatusManager = LeaveClassRatingState.getInstance();
      ratingInfo.setAllTags(evaluateStatusManager.getEvaluateTags());
      ratingVo.setData(ratingInfo);
      FragmentRouter fragmentRouter = ServiceRegistry.getInstance().get(FragmentRouter.class);
      if (fragmentRouter != null) {
         fragmentRouter.createDialog((FragmentActivity)this, 0, contentId, ratingVo, 1);
      }
   }

   @Override
   public void update(@Nullable Observable o, @Nullable Object arg) {
      this.runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            RatingWrapperActivity.this.finish();
         }
      });
   }

   private void superOnCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      ajc$preClinit();
   }

   static void ajc$preClinit() {
      Factory factory = new Factory("RatingWrapperActivity.kt", RatingWrapperActivity.class);
      joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.evaluate.ui.RatingWrapperActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 31);
   }

   @Metadata(
      mv = {1, 0, 2},
      bv = {1, 1, 9},
      k = 1,
      d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\b\u0010\t\u001a\u0004\u0018\u00010\u0004R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\n"},
      d2 = {"Lcom/quavivik/ralnotor/evaluate/ui/RatingWrapperActivity$Companion;", "", "()V", "KEY_CONTENT_ID", "", "start", "", "context", "Landroid/content/Context;", "contentId", "ralnotor_evaluate_release"}
   )
   public static final class Companion {
      public final void start(@NotNull Context context, @Nullable String contentId) {
         Intent i = new Intent(context, RatingWrapperActivity.class);
         i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         i.putExtra("contentId", contentId);
         context.startActivity(i);
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
