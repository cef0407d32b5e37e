package app.core;

import android.app.Activity;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The group board's service that the lists which pin things call (BoardService, registered by the group module's
 * start): the board server's add and delete (GroupBoardApi), sent with the group, the kind, the pinned thing's id and
 * its name as BoardVo names them; the callback gets whether the server made the change, and a refusal shows its message.
 */
public class GroupBoardService implements BoardService {

    @Override
    public void addToBoard(Activity activity, int type, long groupId, String sourceId, String name, Function1<Boolean, Unit> callback) {
        send(activity, RetrofitServiceFactory.create(GroupBoardApi.class).addOrReplaceBoard(params(type, groupId, sourceId, name)), callback);
    }

    @Override
    public void removeFromBoard(Activity activity, int type, long groupId, String sourceId, String name, Function1<Boolean, Unit> callback) {
        send(activity, RetrofitServiceFactory.create(GroupBoardApi.class).deleteBoard(params(type, groupId, sourceId, name)), callback);
    }

    private static HashMap<String, Object> params(int type, long groupId, String sourceId, String name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("type", type);
        params.put("objectId", sourceId);
        params.put("title", name);
        return params;
    }

    private static void send(final Activity activity, Observable<? extends BaseResponseSingleData<?>> request,
                             final Function1<Boolean, Unit> callback) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (!response.isSuccess()) {
                ToastUtils.showToast(activity, response.getMessage());
            }
            callback.invoke(response.isSuccess());
        }, error -> {
            ToastUtils.showToast(activity, R.string.cc_pubres_load_net_error);
            callback.invoke(false);
        });
    }
}
