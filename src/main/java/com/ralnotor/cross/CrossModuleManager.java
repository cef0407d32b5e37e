/*
 * Exposes a native-backed manager. The static Create hands the four contract objects to native
 * code and returns a Java object that wraps a native handle. Through that object callers fetch the
 * group, login and user modules and the raw socket. The static path setters forward straight to
 * native code and need no instance. Each instance method asserts that the proxy is not yet
 * destroyed, then passes its stored handle to the matching native method. The native side is
 * released once, either by the destroy method or at finalization.
 */
package com.ralnotor.cross;

import com.ralnotor.cross.dependence.AppConfigContract;
import com.ralnotor.cross.dependence.AutoRoutingConfigContract;
import com.ralnotor.cross.dependence.EventClientContract;
import com.ralnotor.cross.dependence.LoginConfigContract;
import com.ralnotor.module.GroupCoreModule;
import com.ralnotor.module.LoginCoreModule;
import com.ralnotor.module.UserCoreModule;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 跨平台模块管理器
 */
public abstract class CrossModuleManager {

    /**
     * Returns whatever the native factory returns; ModuleSupport checks the result for null before
     * using it.
     */
    public static CrossModuleManager Create(EventClientContract eventClient, AppConfigContract appConfig, LoginConfigContract loginConfig, AutoRoutingConfigContract autoRoutingConfig) {
        return CppProxy.Create(eventClient, appConfig, loginConfig, autoRoutingConfig);
    }

    public static void SetLogFilePath(String path) {
        CppProxy.SetLogFilePath(path);
    }

    public static void SetDataFilePath(String path) {
        CppProxy.SetDataFilePath(path);
    }

    public abstract GroupCoreModule groupCoreModule();

    public abstract LoginCoreModule loginCoreModule();

    public abstract RawSocket rawSocket();

    public abstract UserCoreModule userCoreModule();

    static final class CppProxy extends CrossModuleManager {

        /**
         * Becomes true on the first destroy, so the native release runs at most once, even when
         * destroy is called directly and again from finalize, or from two threads at once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Opaque handle to the native object, passed to every native call; never zero once
         * construction succeeds.
         */
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // A zero handle means there is no native object, so construction fails at once rather
            // than later inside a native call.
            if (nativeRef == 0L) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            // getAndSet swaps the flag and returns the old value in one step, so only the first
            // caller sees false and releases the native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws Throwable {
            // Frees the native object when the garbage collector reclaims the proxy, unless it was
            // already destroyed explicitly.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public RawSocket rawSocket() {
            // This check runs only when JVM assertions are enabled; with them off, the call goes
            // straight to native code.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_rawSocket(this.nativeRef);
        }

        private native RawSocket native_rawSocket(long _nativeRef);

        @Override
        public LoginCoreModule loginCoreModule() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_loginCoreModule(this.nativeRef);
        }

        private native LoginCoreModule native_loginCoreModule(long _nativeRef);

        @Override
        public GroupCoreModule groupCoreModule() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_groupCoreModule(this.nativeRef);
        }

        private native GroupCoreModule native_groupCoreModule(long _nativeRef);

        @Override
        public UserCoreModule userCoreModule() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_userCoreModule(this.nativeRef);
        }

        private native UserCoreModule native_userCoreModule(long _nativeRef);

        /**
         * Native factory behind the outer Create; it is static, so no instance is needed to call
         * it.
         */
        public static native CrossModuleManager Create(EventClientContract eventClient, AppConfigContract appConfig, LoginConfigContract loginConfig, AutoRoutingConfigContract autoRoutingConfig);

        public static native void SetLogFilePath(String path);

        public static native void SetDataFilePath(String path);
    }
}
