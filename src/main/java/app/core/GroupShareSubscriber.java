/*
 * Starts one share-data fetch for the stored group id on each subscription. The repository gets a
 * ShareGroupCallback that forwards the answer to that subscription's emitter.
 */
package app.core;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.jetbrains.annotations.NotNull;

import com.quavivik.ralnotor.model.ShareGroupModel;

final class GroupShareSubscriber<T> implements ObservableOnSubscribe<ShareGroupModel> {
    @Override
    public final void subscribe(@NotNull ObservableEmitter<ShareGroupModel> emitter) {
        ServiceLocator.getInstance().getSearchHistoryRepository().fetchShareGroup(this.groupId, new ShareGroupCallback(emitter));
    }

    GroupShareSubscriber(int groupId) {
        this.groupId = groupId;
    }

    final int groupId;
}
