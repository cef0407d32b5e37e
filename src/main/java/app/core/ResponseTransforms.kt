@file:JvmName("ResponseTransformsExt")

package app.core

import android.app.Activity
import com.quavivik.ralnotor.http.model.BaseResponseSingleData
import com.quavivik.ralnotor.http.rxjava.DisposableManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.Serializable

/**
 * ResponseTransformsKt's transform and bind as the extensions the Kotlin screens call (Kotlin does
 * not see that Java form of a Kotlin file): the reply's data on the main thread, or its code and
 * message as a RemoteResultException; the subscription disposed with the activity.
 */
fun <T : Serializable> Observable<BaseResponseSingleData<T>>.transform(): Observable<T> =
        subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(RxSchedulers.mainThread())
                .map { RemoteResultFilter<T>().filter(it) }

fun Disposable.bind(activity: Activity?): DisposableManager.AddDisposableResult =
        DisposableManager.Instance.bind(activity, this)
