/*
 * Declares group permission checks (one-key and three-int lookups plus a sync flag) and implements
 * them in CppProxy, which forwards each call to a native object through a stored handle. The proxy
 * frees that native object at most once, on explicit destroy or on finalization.
 */
package com.ralnotor.module.group;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GroupPower {
    public abstract boolean hasPower(int t);

    public abstract boolean hasShowPower(int t);

    public abstract boolean has2DPower(int op,  int p,  int pp);

    public abstract boolean has2DShowPower(int op,  int p,  int pp);

    /** 判断当前的权限信息是否已同步 */
    public abstract boolean isSynchronized();

    static final class CppProxy extends GroupPower
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so Java code outside this class cannot create a proxy; a zero handle is
         * rejected at once instead of being used later.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet makes release happen once: of several calls, even racing ones, only the
            // first sees false and reaches nativeDestroy, and later calls, including the one from
            // finalize, do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Frees the native side when the proxy is garbage-collected without an explicit
            // destroy.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean hasPower(int t)
        {
            // This check runs only when the JVM has assertions enabled.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_hasPower(this.nativeRef, t);
        }
        private native boolean native_hasPower(long _nativeRef, int t);

        @Override
        public boolean hasShowPower(int t)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_hasShowPower(this.nativeRef, t);
        }
        private native boolean native_hasShowPower(long _nativeRef, int t);

        @Override
        public boolean has2DPower(int op,  int p,  int pp)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_has2DPower(this.nativeRef, op, p, pp);
        }
        private native boolean native_has2DPower(long _nativeRef, int op,  int p,  int pp);

        @Override
        public boolean has2DShowPower(int op,  int p,  int pp)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_has2DShowPower(this.nativeRef, op, p, pp);
        }
        private native boolean native_has2DShowPower(long _nativeRef, int op,  int p,  int pp);

        @Override
        public boolean isSynchronized()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_isSynchronized(this.nativeRef);
        }
        private native boolean native_isSynchronized(long _nativeRef);
    }
}
