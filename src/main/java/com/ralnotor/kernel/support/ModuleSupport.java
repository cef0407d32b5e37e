/*
 * Holds the process-wide wiring between the native cross-platform library and the app. config
 * loads the native library, creates the module manager, caches its group and login modules and raw
 * socket, and connects that socket to NativeClient in both directions. All state lives in static
 * fields reached through the single INSTANCE. Until config succeeds, the getters return null for
 * login and the empty group module for group. If the library fails to load, config does nothing
 * and the failure is logged and reported.
 */
package com.ralnotor.kernel.support;

import android.util.Log;

import com.ralnotor.cross.CrossModuleManager;
import com.ralnotor.cross.RawSocket;
import com.ralnotor.cross.RawSocketReceiver;
import com.ralnotor.cross.dependence.AppConfigContract;
import com.ralnotor.cross.dependence.AutoRoutingConfigContract;
import com.ralnotor.cross.dependence.EventClientContract;
import com.ralnotor.cross.dependence.LoginConfigContract;
import com.ralnotor.module.GroupCoreModule;
import com.ralnotor.module.GroupCoreModuleObserver;
import com.ralnotor.module.LoginCoreModule;
import com.ralnotor.module.group.Group;
import com.quavivik.ccnative.NativeClient;

import app.core.ByteWriter;
import app.core.StatisticsManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.HashSet;

public final class ModuleSupport {
   /**
    * Set by config; while it is null, getGroupModule falls back to the empty module.
    */
   private static GroupCoreModule groupCore;
   private static LoginCoreModule loginModule;
   private static CrossModuleManager moduleManager;
   private static RawSocket rawSocket;
   // 原生库未加载时返回的空实现
   private static GroupCoreModule abstractGroupModule;
   /**
    * True once the library has loaded; it stays false after a failure, so the next checkLoad tries
    * again.
    */
   private static boolean isLoad;
   @NotNull
   public static final ModuleSupport INSTANCE;

   public final void config(@NotNull EventClientContract event, @NotNull AppConfigContract app, @NotNull LoginConfigContract login, @NotNull AutoRoutingConfigContract route, @NotNull String logPath, @NotNull String dataPath) {
      // Everything below calls native code, so it is skipped when the library cannot be loaded.
      if (this.checkLoad()) {
         RawSocket socket = rawSocket;
         if (socket != null) {
            // Detaches the previous socket's receiver before the manager is replaced, so data from
            // the old socket stops reaching NativeClient.
            socket.setReceiver(null);
         }

         // Clears NativeClient's writer so nothing is written through the old socket while the new
         // one is being set up.
         NativeClient.getInstance().setSocket(null);
         moduleManager = CrossModuleManager.Create(event, app, login, route);
         CrossModuleManager manager = moduleManager;
         if (manager != null) {
            // The paths are set only after Create has returned a non-null manager.
            CrossModuleManager.SetLogFilePath(logPath);
            CrossModuleManager.SetDataFilePath(dataPath);
            groupCore = manager.groupCoreModule();
            loginModule = manager.loginCoreModule();
            rawSocket = manager.rawSocket();
            socket = rawSocket;
            if (socket != null) {
               // 将 Native Socket 收到的数据转交给 NativeClient
               socket.setReceiver(new RawSocketReceiver() {
                  @Override
                  public void onReceive(@Nullable byte[] data) {
                     if (data != null) {
                        NativeClient.getInstance().socketRead(data, data.length);
                     }

                  }
               });
            }

            // NativeClient 写出的数据经由 Native Socket 发送
            NativeClient.getInstance().setSocket(new ByteWriter() {
               @Override
               public final void write(byte[] data, int length) {
                  // Reads the static field on every write, so after a later config the same writer
                  // sends through the new socket.
                  RawSocket socket = ModuleSupport.rawSocket;
                  if (socket != null) {
                     // sendData takes a whole array, so when the buffer is larger only the first
                     // length bytes are copied: a 1024-byte buffer with length 10 sends a 10-byte
                     // copy. When length is equal to or greater than data.length, or data is null,
                     // the array is passed unchanged.
                     socket.sendData(data != null && length < data.length ? Arrays.copyOf(data, length) : data);
                  }

               }
            });
         }
      }

   }

   @NotNull
   public final GroupCoreModule getGroupModule() {
      GroupCoreModule module = groupCore;
      // Never returns null, because the constructor sets abstractGroupModule before INSTANCE is
      // available.
      return module != null ? module : abstractGroupModule;
   }

   @Nullable
   public final LoginCoreModule getLoginModule() {
      return loginModule;
   }

   /**
    * After a success the load is not repeated; each failed call tries again and logs and reports
    * the error again.
    */
   private final boolean checkLoad() {
      if (!isLoad) {
         try {
            System.loadLibrary("cc-cross-kit-android-jni");
            isLoad = true;
         } catch (UnsatisfiedLinkError e) {
            Log.e("ModuleSupport", "load cc-cross-kit-android-jni failed!!!");
            StatisticsManager.getInstance().reportError(null, "cross-kit", "1001", "cc-cross-kit-android-jni load failed, " + e.getMessage());
         }
      }

      return isLoad;
   }

   private ModuleSupport() {
      // Empty fallback: its queries return null or 0 and its observer methods do nothing.
      abstractGroupModule = new GroupCoreModule() {
         @Override
         @Nullable
         public HashSet<Group> getOpenedGroups() {
            return null;
         }

         @Override
         public int addObserver(@Nullable GroupCoreModuleObserver observer) {
            return 0;
         }

         @Override
         public void removeAllObservers() {
         }

         @Override
         public void removeObserver(int handle) {
         }

         @Override
         @Nullable
         public Group getGroupById(int groupId) {
            return null;
         }

         @Override
         @Nullable
         public Group getJoinedLiveGroup() {
            return null;
         }
      };
   }

   static {
      // Building the instance also creates the fallback group module in the constructor.
      INSTANCE = new ModuleSupport();
   }
}
