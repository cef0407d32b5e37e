package app.core;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Inline helpers with a reified target type; the Context.class placeholders are replaced at each inlined call site.
@Metadata(
   mv = {1, 0, 0},
   bv = {1, 1, 1},
   d1 = {"\u00004\n\0\n\u0002\u0010\b\n\u0002\u0010\0\n\0\n\u0002\u0010\u0015\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a \u0010\0\u001a\u00020\u0001*\u0004\u0018\u00010\u00022\u0006\u0010\u0003\u001a\u00020\u00012\n\u0010\0\u001a\u00020\u0004\"\u00020\u0001\u001a\u0019\u0010\u0005\u001a\u00020\u0006\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\b*\u00020\bH\u0086\b\u001a!\u0010\u0005\u001a\u00020\u0006\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\b*\u00020\b2\u0006\u0010\t\u001a\u00020\nH\u0086\b\u001a)\u0010\u0005\u001a\u00020\u0006\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\b*\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a!\u0010\u0005\u001a\u00020\u0006\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\b*\u00020\b2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a\u0019\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\rH\u0086\b\u001a!\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\t\u001a\u00020\nH\u0086\b\u001a)\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a!\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a\u0019\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\u000eH\u0086\b\u001a!\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\u000e2\u0006\u0010\t\u001a\u00020\nH\u0086\b\u001a)\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\u000e2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a!\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\u000e2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a\u0019\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\u000e*\u00020\bH\u0086\b\u001a!\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\u000e*\u00020\b2\u0006\u0010\t\u001a\u00020\nH\u0086\b\u001a)\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\u000e*\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a!\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\u000e*\u00020\b2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a)\u0010\u000f\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u0010\u001a\u00020\u0001H\u0086\b\u001a1\u0010\u000f\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u0010\u001a\u00020\u00012\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a!\u0010\u000f\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\u0010\u001a\u00020\u0001H\u0086\b\u001a)\u0010\u000f\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\u0010\u001a\u00020\u00012\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u00a8\u0006\u0011"},
   d2 = {"flags", "", "", "flag", "", "intent", "Landroid/content/Intent;", "T", "Landroid/content/Context;", "extras", "Landroid/os/Bundle;", "start", "", "Landroid/app/Activity;", "Landroid/app/Service;", "startForResult", "requestCode", "HSUtils-compileReleaseKotlin"},
   k = 2
)
public final class IntentHelpersKt {
   public static final int mergeFlags(@Nullable Object $this$mergeFlags, int flag, @NotNull int... flags) {
      Intrinsics.checkParameterIsNotNull(flags, "flags");
      int index = 0;

      for(int length = flags.length; index < length; ++index) {
         flag |= flags[index];
      }

      return flag;
   }

   private static final <T extends Activity> void start(@NotNull Activity activity) {
      Intrinsics.reifiedOperationMarker(4, "T");
      activity.startActivity(new Intent(activity, Context.class));
   }

   private static final <T extends Activity> void start(@NotNull Activity activity, int flags) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(activity, Context.class);
      intent.setFlags(flags);
      activity.startActivity(intent);
   }

   private static final <T extends Activity> void start(@NotNull Activity activity, Bundle extras) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(activity, Context.class);
      intent.setFlags(0);
      intent.putExtras(extras);
      activity.startActivity(intent);
   }

   private static final <T extends Activity> void start(@NotNull Activity activity, Bundle extras, int flags) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(activity, Context.class);
      intent.setFlags(flags);
      intent.putExtras(extras);
      activity.startActivity(intent);
   }

   private static final <T extends Activity> void startForResult(@NotNull Activity activity, int requestCode) {
      Intrinsics.reifiedOperationMarker(4, "T");
      activity.startActivityForResult(new Intent(activity, Context.class), requestCode);
   }

   private static final <T extends Activity> void startForResult(@NotNull Activity activity, int requestCode, int flags) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(activity, Context.class);
      intent.setFlags(flags);
      activity.startActivityForResult(intent, requestCode);
   }

   private static final <T extends Activity> void startForResult(@NotNull Activity activity, Bundle extras, int requestCode) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(activity, Context.class);
      intent.setFlags(0);
      intent.putExtras(extras);
      activity.startActivityForResult(intent, requestCode);
   }

   private static final <T extends Activity> void startForResult(@NotNull Activity activity, Bundle extras, int requestCode, int flags) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(activity, Context.class);
      intent.setFlags(flags);
      intent.putExtras(extras);
      activity.startActivityForResult(intent, requestCode);
   }

   private static final <T extends Activity> void start(@NotNull Service service) {
      Intrinsics.reifiedOperationMarker(4, "T");
      // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a service
      Intent intent = (new Intent(service, Context.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      service.startActivity(intent);
   }

   private static final <T extends Activity> void start(@NotNull Service service, int flags) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(service, Context.class);
      intent.setFlags(flags);
      service.startActivity(intent);
   }

   private static final <T extends Activity> void start(@NotNull Service service, Bundle extras) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = (new Intent(service, Context.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtras(extras);
      service.startActivity(intent);
   }

   private static final <T extends Activity> void start(@NotNull Service service, Bundle extras, int flags) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(service, Context.class);
      intent.setFlags(flags);
      intent.putExtras(extras);
      service.startActivity(intent);
   }

   private static final <T extends Service> void start(@NotNull Context context) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(context, Context.class);
      context.startService(intent);
   }

   private static final <T extends Service> void start(@NotNull Context context, int flags) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(context, Context.class);
      intent.setFlags(flags);
      context.startService(intent);
   }

   private static final <T extends Service> void start(@NotNull Context context, Bundle extras) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(context, Context.class);
      intent.setFlags(0);
      intent.putExtras(extras);
      context.startService(intent);
   }

   private static final <T extends Service> void start(@NotNull Context context, Bundle extras, int flags) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(context, Context.class);
      intent.setFlags(flags);
      intent.putExtras(extras);
      context.startService(intent);
   }

   private static final <T extends Context> Intent intent(@NotNull Context context) {
      Intrinsics.reifiedOperationMarker(4, "T");
      return new Intent(context, Context.class);
   }

   private static final <T extends Context> Intent intent(@NotNull Context context, int flags) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(context, Context.class);
      intent.setFlags(flags);
      return intent;
   }

   private static final <T extends Context> Intent intent(@NotNull Context context, Bundle extras) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(context, Context.class);
      intent.setFlags(0);
      intent.putExtras(extras);
      return intent;
   }

   private static final <T extends Context> Intent intent(@NotNull Context context, Bundle extras, int flags) {
      Intrinsics.reifiedOperationMarker(4, "T");
      Intent intent = new Intent(context, Context.class);
      intent.setFlags(flags);
      intent.putExtras(extras);
      return intent;
   }
}
