package app.core;

import java.util.Observer;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d2 = { "Lcom/quavivik/ralnotor/business/tgroup/board/BoardChangeNotifyCenter;", "", "()V", "lock", "", "sChangeObservable", "Lcom/quavivik/ralnotor/business/CommonChangeObservable;", "addObserver", "", "observer", "Ljava/util/Observer;", "deleteObserver", "getChangeObservable", "ralnotor_logic_release" }, bv = { 1, 0, 2 }, mv = { 1, 1, 9 }, d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0012\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nJ\u000e\u0010\u000b\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nJ\b\u0010\f\u001a\u0004\u0018\u00010\u0006R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\r", k = 1)
public final class ChangeCenter {
	private static ObservableCounter changeObservable = null;
	public static final ChangeCenter INSTANCE;
	private static final byte[] lock;

	private ChangeCenter() {}

	@Nullable
	public final ObservableCounter getChangeObservable() {
		synchronized (lock) {
			if (changeObservable == null)
				changeObservable = new ObservableCounter(6);
			return changeObservable;
		}
	}

	public final void addObserver(@NotNull final Observer observer) {
		Intrinsics.checkParameterIsNotNull(observer, "observer");
		final ObservableCounter counter;
		if ((counter = getChangeObservable()) != null)
			counter.addObserver(observer);
	}

	public final void deleteObserver(@NotNull final Observer observer) {
		Intrinsics.checkParameterIsNotNull(observer, "observer");
		final ObservableCounter counter;
		if ((counter = getChangeObservable()) != null)
			counter.deleteObserver(observer);
	}

	static {
		INSTANCE = new ChangeCenter();
		lock = new byte[0];
	}
}
