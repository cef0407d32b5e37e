package app.core;

import android.app.Activity;

import com.quavivik.ralnotor.http.model.BaseResponseItemListData;
import com.quavivik.ralnotor.http.model.BaseResponseListData;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.rxjava.DisposableManager;

import java.io.Serializable;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 0, 2}, bv = {1, 1, 7}, k = 2, d1 = {"\u00002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u001a\u0014\u0010\u0000\u001a\u00020\u0001*\u00020\u00022\b\u0010\u0003\u001a\u0004\u0018\u00010\u0004\u001a&\u0010\u0005\u001a\b\u0012\u0004\u0012\u0002H\u00070\u0006\"\b\b\u0000\u0010\u0007*\u00020\b*\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u0002H\u00070\t0\u0006\u001a,\u0010\n\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u0002H\u00070\u000b0\u0006\"\b\b\u0000\u0010\u0007*\u00020\b*\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u0002H\u00070\f0\u0006\u001a,\u0010\r\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u0002H\u00070\u000b0\u0006\"\b\b\u0000\u0010\u0007*\u00020\b*\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u0002H\u00070\u000e0\u0006\u00a8\u0006\u000f"}, d2 = {"bind", "Lcom/quavivik/ralnotor/http/rxjava/DisposableManager$AddDisposableResult;", "Lio/reactivex/disposables/Disposable;", "activity", "Landroid/app/Activity;", "transform", "Lio/reactivex/Observable;", "T", "Ljava/io/Serializable;", "Lcom/quavivik/ralnotor/http/model/BaseResponseSingleData;", "transformToList", "", "Lcom/quavivik/ralnotor/http/model/BaseResponseListData;", "transformToListItem", "Lcom/quavivik/ralnotor/http/model/BaseResponseItemListData;", "library_release"})
public final class ResponseTransformsKt {
   @NotNull
   public static final <T extends Serializable> Observable<T> transform(@NotNull Observable<BaseResponseSingleData<T>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
      Observable observable = $receiver.subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread()).map((Function)(new RemoteResultFilter()));
      Intrinsics.checkExpressionValueIsNotNull(observable, "this.subscribeOn(HJExecu\u2026map(RemoteResultFilter())");
      return observable;
   }

   @NotNull
   public static final <T extends Serializable> Observable<List<T>> transformToListItem(@NotNull Observable<BaseResponseItemListData<T>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
      Observable observable = $receiver.subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread()).map((Function)(new RemoteItemListResultFilter()));
      Intrinsics.checkExpressionValueIsNotNull(observable, "this.subscribeOn(HJExecu\u2026teItemListResultFilter())");
      return observable;
   }

   @NotNull
   public static final <T extends Serializable> Observable<List<T>> transformToList(@NotNull Observable<BaseResponseListData<T>> $receiver) {
      Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
      Observable observable = $receiver.subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread()).map((Function)(new RemoteListResultFilter()));
      Intrinsics.checkExpressionValueIsNotNull(observable, "this.subscribeOn(HJExecu\u2026RemoteListResultFilter())");
      return observable;
   }

   @NotNull
   public static final DisposableManager.AddDisposableResult bind(@NotNull Disposable $receiver, @Nullable Activity activity) {
      Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
      return DisposableManager.Instance.bind(activity, $receiver);
   }
}
