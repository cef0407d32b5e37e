package app.core;

import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Metadata;

/**
 * Holds listeners by weak reference and hands actions to those still alive,
 * either right away or posted to the main thread.
 */
@Metadata(mv = {1, 0, 1}, bv = {1, 1, 5}, k = 1, d1 = {"\0<\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0010\u0011\n\u0002\u0010\0\n\u0002\b\t\b&\u0018\0*\u0006\b\0\u0010\u0001 \0*\u0006\b\u0001\u0010\u0002 \0*\u0006\b\u0002\u0010\u0003 \u00002\b\u0012\u0004\u0012\u0002H\u00010\u0004B\u0005\u00a2\u0006\u0002\u0010\u0005J\b\u0010\u000b\u001a\u00020\fH\u0017J\u0010\u0010\r\u001a\u00020\f2\u0006\u0010\u000e\u001a\u00020\u000fH\u0005J\u001f\u0010\r\u001a\u00020\f2\u0006\u0010\u000e\u001a\u00020\u000f2\b\u0010\u0010\u001a\u0004\u0018\u00018\u0001H\u0005\u00a2\u0006\u0002\u0010\u0011J=\u0010\r\u001a\u00020\f2\u0006\u0010\u000e\u001a\u00020\u000f2\b\u0010\u0010\u001a\u0004\u0018\u00018\u00012\b\u0010\u0012\u001a\u0004\u0018\u00018\u00022\u0012\u0010\u0013\u001a\n\u0012\u0006\b\u0001\u0012\u00020\u00150\u0014\"\u00020\u0015H\u0005\u00a2\u0006\u0002\u0010\u0016JE\u0010\u0017\u001a\u00020\f2\u0006\u0010\u0018\u001a\u00028\u00002\u0006\u0010\u000e\u001a\u00020\u000f2\b\u0010\u0010\u001a\u0004\u0018\u00018\u00012\b\u0010\u0012\u001a\u0004\u0018\u00018\u00022\u0012\u0010\u0013\u001a\n\u0012\u0006\b\u0001\u0012\u00020\u00150\u0014\"\u00020\u0015H$\u00a2\u0006\u0002\u0010\u0019J\u0010\u0010\u001a\u001a\u00020\f2\u0006\u0010\u000e\u001a\u00020\u000fH\u0005J\u001f\u0010\u001a\u001a\u00020\f2\u0006\u0010\u000e\u001a\u00020\u000f2\b\u0010\u0010\u001a\u0004\u0018\u00018\u0001H\u0005\u00a2\u0006\u0002\u0010\u0011J=\u0010\u001a\u001a\u00020\f2\u0006\u0010\u000e\u001a\u00020\u000f2\b\u0010\u0010\u001a\u0004\u0018\u00018\u00012\b\u0010\u0012\u001a\u0004\u0018\u00018\u00022\u0012\u0010\u0013\u001a\n\u0012\u0006\b\u0001\u0012\u00020\u00150\u0014\"\u00020\u0015H\u0005\u00a2\u0006\u0002\u0010\u0016J\u0017\u0010\u001b\u001a\u00020\f2\b\u0010\u0018\u001a\u0004\u0018\u00018\0H\u0017\u00a2\u0006\u0002\u0010\u001cJ\u0017\u0010\u001d\u001a\u00020\f2\b\u0010\u0018\u001a\u0004\u0018\u00018\0H\u0017\u00a2\u0006\u0002\u0010\u001cR\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u001a\u0010\b\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00028\u00000\n0\tX\u0088\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001e"}, d2 = {"Lcom/quavivik/hsinterface/base/AbsListenerMangerPro;", "T", "P", "M", "Lcom/quavivik/hsinterface/base/IListenerManager;", "()V", "mHandler", "Landroid/os/Handler;", "mWRListenerList", "", "Ljava/lang/ref/WeakReference;", "clearAllListener", "", "notifyAllListener", "actionType", "", "param1", "(ILjava/lang/Object;)V", "param2", "parameters", "", "", "(ILjava/lang/Object;Ljava/lang/Object;[Ljava/lang/Object;)V", "onActionNotified", "listener", "(Ljava/lang/Object;ILjava/lang/Object;Ljava/lang/Object;[Ljava/lang/Object;)V", "postAllListener", "registerListener", "(Ljava/lang/Object;)V", "unRegisterListener", "functionlib_release"})
public abstract class AbsListenerManager<T, P, M> implements IListenerManager<T> {
    private List<WeakReference<T>> listenerList = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public synchronized void registerListener(@Nullable T listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<T> reference : listenerList) {
            if (listener == reference.get()) {
                return;
            }
        }
        listenerList.add(new WeakReference<>(listener));
    }

    @Override
    public synchronized void unRegisterListener(@Nullable T listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<T> reference : listenerList) {
            if (listener == reference.get()) {
                listenerList.remove(reference);
                return;
            }
        }
    }

    protected final synchronized void notifyAllListener(int actionType) {
        notifyAllListener(actionType, null);
    }

    protected final synchronized void notifyAllListener(int actionType, @Nullable P param1) {
        notifyAllListener(actionType, param1, null);
    }

    protected final void notifyAllListener(int actionType, @Nullable P param1, @Nullable M param2, @NotNull Object... parameters) {
        synchronized (this) {
            List<WeakReference<T>> aliveList = new ArrayList<>();
            for (WeakReference<T> reference : listenerList) {
                if (reference.get() != null) {
                    aliveList.add(reference);
                }
            }
            for (WeakReference<T> reference : aliveList) {
                onActionNotified(reference.get(), actionType, param1, param2, Arrays.copyOf(parameters, parameters.length));
            }
        }
    }

    protected final synchronized void postAllListener(int actionType) {
        postAllListener(actionType, null);
    }

    protected final synchronized void postAllListener(int actionType, @Nullable P param1) {
        postAllListener(actionType, param1, null);
    }

    protected final void postAllListener(int actionType, @Nullable P param1, @Nullable M param2, @NotNull Object... parameters) {
        synchronized (this) {
            List<WeakReference<T>> aliveList = new ArrayList<>();
            for (WeakReference<T> reference : listenerList) {
                if (reference.get() != null) {
                    aliveList.add(reference);
                }
            }
            for (WeakReference<T> reference : aliveList) {
                // the listener may be gone by the time the main thread runs this
                mainHandler.post(() -> {
                    if (reference.get() != null) {
                        onActionNotified(reference.get(), actionType, param1, param2, Arrays.copyOf(parameters, parameters.length));
                    }
                });
            }
        }
    }

    @Override
    public synchronized void clearAllListener() {
        listenerList.clear();
    }

    protected abstract void onActionNotified(T listener, int actionType, @Nullable P param1, @Nullable M param2, @NotNull Object... parameters);
}
