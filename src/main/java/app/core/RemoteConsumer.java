package app.core;

import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;

import io.reactivex.functions.Consumer;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@kotlin.Metadata(mv = {1, 0, 2}, bv = {1, 1, 7}, k = 1, d1 = {"\u0000&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u0003\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\b&\u0018\u0000 \f2\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0001\fB\u0005\u00a2\u0006\u0002\u0010\u0003J\u0010\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0002H\u0017J\u001a\u0010\u0007\u001a\u00020\u00052\u0006\u0010\b\u001a\u00020\t2\b\u0010\n\u001a\u0004\u0018\u00010\u000bH&\u00a8\u0006\r"}, d2 = {"Lcom/quavivik/ralnotor/http/rxjava/functions/RemoteConsumer;", "Lio/reactivex/functions/Consumer;", "", "()V", "accept", "", "throwable", "onFail", "errorCode", "", "message", "", "Companion", "library_release"})
public abstract class RemoteConsumer implements Consumer {
   public static final int ERROR_CODE_UNKNOWN = -1;
   public static final RemoteConsumer.Companion Companion = new RemoteConsumer.Companion((DefaultConstructorMarker)null);

   @Override
   public void accept(Object t) {
      try {
         this.accept((Throwable)t);
      } catch (Throwable error) {
         throw sneakyRethrow(error);
      }
   }

   public void accept(@NotNull Throwable throwable) throws Exception {
      Intrinsics.checkParameterIsNotNull(throwable, "throwable");
      if(throwable instanceof RemoteResultException) {
         this.onFail(((RemoteResultException)throwable).getErrorCode(), throwable.getMessage());
      } else {
         throwable.printStackTrace();
         this.onFail(-1, throwable.getMessage());
      }

   }

   public abstract void onFail(int errorCode, @Nullable String message);

   // Rethrows any throwable without declaring it as checked.
   private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   @Metadata(
      mv = {1, 0, 2},
      bv = {1, 1, 7},
      k = 1,
      d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\b\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u0005"},
      d2 = {"Lcom/quavivik/ralnotor/http/rxjava/functions/RemoteConsumer$Companion;", "", "()V", "ERROR_CODE_UNKNOWN", "", "library_release"}
   )
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
