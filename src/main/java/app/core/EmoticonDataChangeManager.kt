/*
 * Keeps a process-wide list of weakly held observers and sends data-change events to them on the
 * main thread. register adds a listener only if the same instance is not already held, and
 * unregister drops the first entry pointing to it. notify posts work to the main Handler, copies
 * the list under the object's lock, then calls each live observer according to the action.
 * References whose observers have been collected are skipped but stay in the list.
 */
package app.core

import android.os.Handler
import android.os.Looper
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroup
import com.quavivik.ralnotor.emoticon.core.utils.notify.EmoticonDataChangeUpdateStrategy
import com.quavivik.ralnotor.emoticon.core.utils.notify.NotifyAction
import java.lang.ref.WeakReference

object EmoticonDataChangeManager {

    /**
     * 数据更新的观察者们
     */
    private val listeners = mutableListOf<WeakReference<EmoticonDataObserver>>()

    /**
     * 主线程Handler
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 注册数据变动观察者
     */
    @Synchronized
    fun register(listener: EmoticonDataObserver) {
        // Match by identity against each referent. Cleared references return null, never match,
        // and are not pruned here.
        for (wp in listeners) {
            if (listener === wp.get()) {
                return
            }
        }
        listeners.add(WeakReference(listener))
    }

    /**
     * 反注册数据变动观察者
     */
    @Synchronized
    fun unregister(listener: EmoticonDataObserver) {
        for (wp in listeners) {
            if (listener === wp.get()) {
                listeners.remove(wp)
                return
            }
        }
    }

    /**
     * 通知数据更新
     * @param action NotifyAction 更新的动作
     * @param parameters Array<*> 变长参数
     */
    @Synchronized
    fun notify(action: NotifyAction, vararg parameters: Any) {
        mainHandler.post {
            // The posted block runs after notify's lock is released, so it takes the lock again to
            // copy the list. Then register or unregister calls made from inside a callback cannot
            // disturb the loop.
            synchronized(EmoticonDataChangeManager) { listeners.toList() }.forEach {
                // GROUP_ADD expects parameters[0] to be an array of EmoticonGroup, spread into
                // onAddGroup. All other actions are ignored.
                when(action){
                    // 更新分组中的内容
                    NotifyAction.GROUP_UPDATE -> {
                        // The strategy is an optional second argument. notify(GROUP_UPDATE, "g1")
                        // yields FORCE_UPDATE, and parameters[0] must be the String group id.
                        val strategy = if(parameters.size>1)parameters[1] as EmoticonDataChangeUpdateStrategy else EmoticonDataChangeUpdateStrategy.FORCE_UPDATE
                        it.get()?.onChangeByGroupId(parameters[0] as String, strategy)
                    }
                    // 更新新的分组
                    NotifyAction.GROUP_ADD -> it.get()?.onAddGroup(*(parameters[0] as Array<out EmoticonGroup>))
                    else -> {}
                }
            }
        }
    }

    @Synchronized
    fun clearAllListener() {
        listeners.clear()
    }
}
