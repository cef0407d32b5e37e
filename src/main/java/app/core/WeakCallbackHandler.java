package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handler that forwards messages to a Handler.Callback held through a WeakReference,
 * so the callback's owner is not kept alive by this Handler.
 *
 * @param weakCallback  WeakReference to the Handler.Callback, may be null
 * @param looper        The Looper to bind this Handler to
 */
final class WeakCallbackHandler extends Handler {
   @Nullable
   private final WeakReference<Callback> weakCallback;

   public WeakCallbackHandler(@Nullable WeakReference<Callback> weakCallback, @NotNull Looper looper) {
      // Validation sits inside the super call because nothing may run before it.
      super(requireLooper(looper));
      this.weakCallback = weakCallback;
   }

   // Default-arguments constructor: bit 0 of the mask defaults the reference to null,
   // bit 1 defaults the looper to the current thread's looper.
   public WeakCallbackHandler(WeakReference weakCallback, Looper looper, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? null : weakCallback, (mask & 2) != 0 ? requireMyLooper() : looper);
   }

   private static Looper requireLooper(Looper looper){
      Intrinsics.checkNotNullParameter(looper, "looper");
      return looper;
   }

   /**
    * Throws when called on a thread with no Looper, so defaulting the looper needs a prepared
    * thread.
    */
   private static Looper requireMyLooper() {
      Looper looper = Looper.myLooper();
      Intrinsics.checkNotNullExpressionValue(looper, "Looper.myLooper()");
      return looper;
   }

   @Nullable
   public final WeakReference<Callback> getWeakCallback() { return weakCallback; }

   @Override
   public void dispatchMessage(@Nullable Message msg){
      // Posted Runnables still run without the weak callback.
      super.dispatchMessage(msg);
   }

   @Override
   public void handleMessage(@NotNull Message msg) {
      Intrinsics.checkNotNullParameter(msg, "msg");
      WeakReference<Callback> reference = weakCallback;
      if (reference != null) {
         // Once the callback's owner is collected, the reference reads null and the message is
         // dropped silently; a null reference drops every message. The callback's boolean result
         // is ignored.
         Callback callback = reference.get();
         if (callback != null) {
            callback.handleMessage(msg);
         }
      }
   }
}
