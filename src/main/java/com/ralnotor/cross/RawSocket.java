/*
 * Wraps a native socket channel behind an abstract API. sendData hands a byte array to native code
 * and returns its boolean result. setReceiver registers the callback through which native code
 * delivers incoming data. The proxy keeps the native handle, asserts it is still live before each
 * call, and releases it once, by explicit destroy or at finalize.
 */
package com.ralnotor.cross;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 由 Native 侧实现的 Socket 通道，上层可通过它向 Native 发送数据，并设置接收 Native 数据的接收者
 */
public abstract class RawSocket {
    public abstract void setReceiver(RawSocketReceiver receiver);

    public abstract boolean sendData(byte[] data);

    static final class CppProxy extends RawSocket {

        private final long nativeRef;
        /**
         * Flipped by the first destroy so that the native release happens only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // Rejects a zero handle, because every later native call depends on a real native
            // object.
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy() {
            // Only the caller that sees the old value false performs the native release.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void setReceiver(RawSocketReceiver receiver) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The receiver may be null; ModuleSupport passes null to detach an old socket.
            native_setReceiver(this.nativeRef, receiver);
        }
        private native void native_setReceiver(long _nativeRef, RawSocketReceiver receiver);

        @Override
        public boolean sendData(byte[] data) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_sendData(this.nativeRef, data);
        }
        private native boolean native_sendData(long _nativeRef, byte[] data);
    }
}
