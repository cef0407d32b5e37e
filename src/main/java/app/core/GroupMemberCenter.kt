/*
 * Keeps member lists for up to five groups in an LRU cache and publishes each change, tagged with
 * its group id, to listeners registered on this publisher. Callers can read the cache directly,
 * listen to every post for a group, or use a one-shot observable that subscribes first and then
 * starts a network sync. A successful sync replaces the cached list and posts it. Local updates
 * patch the cached entries in place and post that same object.
 */
package app.core

import android.util.Log
import android.util.LruCache
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupUserListItemVo
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupUserListVo
import com.quavivik.ralnotor.model.business.group.TGroupUserVo
import com.quavivik.pb.PacketBase
import com.quavivik.pb.tgroup.PacketTGroup
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Cancellable
import io.reactivex.functions.Consumer

object GroupMemberCenter : ConcurrentPublisher<MemberPublishData>() {
    /**
     * Default LruCache sizing counts each entry as one, so caching a sixth group evicts the least
     * recently used one. Because create never returns null, a miss stores and returns a new empty
     * list, so get and getMembers never yield null.
     */
    var cache: LruCache<Long, TGroupUserListVo> = object : LruCache<Long, TGroupUserListVo>(5) {
        override fun create(key: Long?): TGroupUserListVo {
            val value = TGroupUserListVo()
            value.groupUserListItemVoList = ArrayList<TGroupUserListItemVo>()
            return value
        }
    }

    fun reset() {
        cache.evictAll()
    }

    fun updateMembers(user: List<TGroupUserVo>, groupId: Long) {
        // A cache miss creates an empty entry here, so the block below always runs and, for an
        // uncached group, posts an empty list.
        val groupMeber = cache.get(groupId)
        groupMeber?.run {
            var map = HashMap<Int, TGroupUserVo>()
            for (u in user) {
                // When a uid repeats in the input, its last occurrence wins. Cached members absent
                // from the map stay unchanged, and input users not already cached are not added.
                map[u.uid] = u
            }
            for (u in groupUserListItemVoList) {
                val user = map[u.userId]
                user?.run {
                    u.identity = identity
                    u.title = title
                    u.status = status
                }
            }
            // The cached instance itself is posted, so listeners hold the object that later
            // updates mutate.
            post(MemberPublishData(groupId, this))
        }
    }

    private fun synchronizeMembers(groupId: Long) {
        val request = PacketBase.TGroupRequest.newBuilder()
            .setGroupId(groupId.toInt())
            .apply {
                setExtension(PacketTGroup.userListRequest, PacketTGroup.UserListRequest.newBuilder().build())
            }
            .build()

        ApiFactory.getInstance().paymentApi.requestTGroupMembers(request, object : ResponseCallback<PacketBase.TGroupResponse> {
            override fun onSuccess(response: PacketBase.TGroupResponse?) {
                // A null response, or one without the user list extension, posts nothing, so a
                // waiting one-shot subscriber gets no value from this call.
                val srcData = response?.getExtension(PacketTGroup.userListResponse)
                srcData?.run {
                    val data = TGroupUserListVo()
                    val userList = mutableListOf<TGroupUserListItemVo>()
                    data.activeCount = activeCount
                    data.totalCount = totalCount
                    data.groupUserListItemVoList = userList
                    val map = HashMap<TGroupUserListItemVo, TGroupUserListItemVo>()
                    for (u in usersList) {
                        val item = TGroupUserListItemVo()
                        item.activity = u.activity
                        item.identity = u.identity
                        item.userId = u.userId
                        item.status = u.status

                        // Duplicate detection depends on TGroupUserListItemVo's equals and
                        // hashCode. The first of any equal items is kept, and server order is
                        // preserved.
                        val exist = map[item]
                        if (exist == null) {
                            userList.add(item)
                            map[item] = item
                        }
                    }

                    // The stored group's count follows the server's totalCount, not the number of
                    // deduplicated items.
                    ServiceLocator.getInstance().logRepository.getGroup(groupId)?.run {
                        this.userListCount = totalCount
                    }

                    // The entry is replaced rather than patched, so anyone holding the previous
                    // instance keeps its old contents.
                    cache.put(groupId, data)
                    post(MemberPublishData(groupId, data))
                }
            }

            override fun onFailure(result: Int?, resultMsg: String?) {
                Logger.log("result = $result,resultMsg = $resultMsg")
                // The entry is dropped so the next read sees an empty list. An empty list is
                // posted, so a single-shot subscriber still receives a value.
                cache.remove(groupId)
                val empty = TGroupUserListVo()
                empty.groupUserListItemVoList = ArrayList<TGroupUserListItemVo>()
                post(MemberPublishData(groupId, empty))
            }
        })
    }

    fun getMembers(groupId: Long): TGroupUserListVo {
        return cache[groupId]
    }

    fun getGroupMemberObservable(groupId: Long): Observable<TGroupUserListVo> {
        return Observable.create(object : ObservableOnSubscribe<TGroupUserListVo> {
            override fun subscribe(emitter: ObservableEmitter<TGroupUserListVo>) {
                // Only posts made after registration reach the emitter. The current cache content
                // is not emitted on subscribe.
                val listener = object : ConcurrentPublisher.ValueListener<TGroupUserListVo> {
                    override fun onValue(m: TGroupUserListVo) {
                        emitter.onNext(m)
                    }
                }
                Log.d("========", "GroupMemberObservable subscribe")
                GroupMemberCenter.register(listener, object : ConcurrentPublisher.MessageFilter<MemberPublishData>() {
                    override fun matches(t: MemberPublishData): Boolean {
                        return t.groupId == groupId
                    }
                })
                // Disposing the subscription unregisters the listener. Without this, every
                // subscription would stay registered on the singleton.
                emitter.setCancellable(object : Cancellable {
                    override fun cancel() {
                        Log.d("========", "GroupMemberObservable unsubscribe")
                        GroupMemberCenter.unregister(listener)
                    }
                })
            }
        })
    }

    // 单次数据
    fun getGroupMemberSyncObservable(groupId: Long): Observable<TGroupUserListVo> {
        return Observable.create(object : ObservableOnSubscribe<TGroupUserListVo> {
            override fun subscribe(emitter: ObservableEmitter<TGroupUserListVo>) {
                // The listener is registered before the sync starts, so the response's post cannot
                // arrive before anyone is listening. The first post for this group wins, and that
                // post may come from updateMembers instead.
                val disposable = getGroupMemberObservable(groupId)
                    .subscribe(object : Consumer<TGroupUserListVo> {
                        override fun accept(vo: TGroupUserListVo) {
                            emitter.onNext(vo)
                            // Completing disposes this emitter, which runs the cancellable below
                            // and unregisters the inner listener.
                            emitter.onComplete()
                        }
                    })
                emitter.setCancellable(object : Cancellable {
                    override fun cancel() {
                        disposable.dispose()
                    }
                })
                synchronizeMembers(groupId)
            }
        })
    }
}
