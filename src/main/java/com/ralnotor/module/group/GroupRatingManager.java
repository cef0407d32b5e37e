/*
 * Exposes one permission check and implements it with a CppProxy that forwards the call to a
 * native object by handle, releasing that object once, through destroy or finalization.
 */
package com.ralnotor.module.group;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GroupRatingManager {
    /** 评论管理权限 */
    public abstract boolean hasPower();

    static final class CppProxy extends GroupRatingManager
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Same once-only release as the GroupPower proxy: only the first caller to flip the
            // flag reaches nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean hasPower()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_hasPower(this.nativeRef);
        }
        private native boolean native_hasPower(long _nativeRef);
    }
}
