/*
 * Keeps a live scene's widgets in step with the server and tracks their fragments. loadWidgets
 * queries the widget list for the current user and posts one OPEN_REQUEST WidgetEvent per widget
 * through register. It then subscribes four callbacks to the schedule repository, which turn
 * pushed open, broadcast, leave and end messages into WidgetEvents with the matching codes 1, 3, 4
 * and 2. Fragments are kept in a map by string key, which only callers fill and empty. remove
 * unsubscribes those callbacks and clears the map before handing over to the base class, so a
 * removed manager stops receiving pushed events.
 */
package app.core;

import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetBroadcastData;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetInfoVo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserLeaveVo;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetManager2 extends DefaultViewBridge
{
    private static final String TAG = WidgetManager2.class.getSimpleName();

    /**
     * Both are fixed at 1 and written into every WidgetCommonInfo this class builds, both for the
     * list query and for each widget.
     */
    private static final int BUSINESS_TYPE = 1;
    private static final int SCENE_TYPE = 1;

    /**
     * Keyed by the caller's key; put replaces an existing fragment under the same key, and the
     * push callbacks never touch this map.
     */
    private Map<String, WidgetFragment> widgetFragments = new HashMap<>();

    /**
     * Push listener for code 1: a null payload is ignored; otherwise the object is posted as an
     * OPEN_NOTIFY event.
     */
    private SuccessCallback<WidgetFullObject> openCallback = new SuccessCallback<WidgetFullObject>()
    {
        @Override
        public void onSuccess(WidgetFullObject widgetFullObject)
        {
            Logger.d(TAG, "widgetOpenCallBack");
            if (widgetFullObject != null)
            {
                WidgetEvent openEvent = new WidgetEvent(1, widgetFullObject);
                openEvent.setType(WidgetEvent.TYPE.OPEN_NOTIFY);
                register(openEvent);
            }
        }
    };

    /**
     * Code 3 push: forwards the broadcast data as event 3 with no type set.
     */
    private SuccessCallback<WidgetBroadcastData> broadcastCallback = new SuccessCallback<WidgetBroadcastData>()
    {
        @Override
        public void onSuccess(WidgetBroadcastData widgetBroadcastData)
        {
            Logger.d(TAG, "widgetReceiveDataBroadcastCallBack");
            if (widgetBroadcastData != null)
            {
                WidgetEvent broadcastEvent = new WidgetEvent(3, widgetBroadcastData);
                register(broadcastEvent);
            }
        }
    };

    /**
     * Code 4 push: forwards the user-leave payload as event 4.
     */
    private SuccessCallback<WidgetUserLeaveVo> leaveCallback = new SuccessCallback<WidgetUserLeaveVo>()
    {
        @Override
        public void onSuccess(WidgetUserLeaveVo widgetUserLeaveVo)
        {
            Logger.d(TAG, "widgetReceiveDataBroadcastCallBack");
            if (widgetUserLeaveVo != null)
            {
                WidgetEvent leaveEvent = new WidgetEvent(4, widgetUserLeaveVo);
                register(leaveEvent);
            }
        }
    };

    /**
     * Code 2 push: posted as a CLOSE_NOTIFY event with code 2.
     */
    private SuccessCallback<WidgetCommonInfo> endCallback = new SuccessCallback<WidgetCommonInfo>()
    {
        @Override
        public void onSuccess(WidgetCommonInfo widgetCommonInfo)
        {
            Logger.d(TAG, "widgetEndCallBack");
            if (widgetCommonInfo != null)
            {
                WidgetEvent closeEvent = new WidgetEvent(2, widgetCommonInfo);
                closeEvent.setType(WidgetEvent.TYPE.CLOSE_NOTIFY);
                register(closeEvent);
            }
        }
    };

    /**
     * sceneId goes into the list query and into each widget's own common info.
     */
    public void loadWidgets(int sceneId) {
        Logger.d(TAG, "loadWidgets");
        WidgetCommonInfo commonInfo = new WidgetCommonInfo();
        commonInfo.setBusinessType(BUSINESS_TYPE);
        commonInfo.setSceneType(SCENE_TYPE);
        commonInfo.setSceneId(sceneId);
        // On success, each widget gets a fresh WidgetCommonInfo rather than a shared commonInfo,
        // because each one also carries that widget's key.
        ServiceLocator.getInstance().getInviteRepository()
                .queryWidgets(commonInfo, AccountLoginManager.getInstance().getUserId(), new ResultCallback<List<WidgetInfoVo>>() {
                    @Override
                    public void onSuccess(List<WidgetInfoVo> widgetInfoVoList) {
                        Logger.d(TAG, "sendUserWidgetsListRequest success");
                        // A null list posts nothing, and so does an empty one.
                        if (widgetInfoVoList != null) {
                            for (WidgetInfoVo vo : widgetInfoVoList) {
                                Logger.d(TAG, "post widget start event.");
                                WidgetFullObject widgetObj = new WidgetFullObject();
                                widgetObj.setWidgetInfoVo(vo);
                                WidgetCommonInfo widgetInfo = new WidgetCommonInfo();
                                widgetInfo.setBusinessType(BUSINESS_TYPE);
                                widgetInfo.setSceneType(SCENE_TYPE);
                                widgetInfo.setSceneId(sceneId);
                                widgetInfo.setWidgetKey(vo.getWidgetKey());
                                widgetObj.setWidgetCommonInfo(widgetInfo);
                                // Code 1 with OPEN_REQUEST marks a widget found by the list query,
                                // as distinct from the OPEN_NOTIFY events sent by the push
                                // listener.
                                WidgetEvent event = new WidgetEvent(1, widgetObj);
                                event.setType(WidgetEvent.TYPE.OPEN_REQUEST);
                                register(event);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Integer integer, String s) {
                        // A failure is only logged; no event is posted, and the push listeners are
                        // still registered below.
                        Logger.d(TAG, "sendUserWidgetsListRequest failure");
                    }
                });

        // Runs right after the query is sent, not after its result, so pushes are received even if
        // the query fails.
        registerCallbacks();
    }

    /**
     * Each listener code matches the code of the WidgetEvent its callback posts.
     */
    private void registerCallbacks() {
        ServiceLocator.getInstance().getScheduleRepository()
                .addListener(1, openCallback);
        ServiceLocator.getInstance().getScheduleRepository()
                .addListener(3, broadcastCallback);
        ServiceLocator.getInstance().getScheduleRepository()
                .addListener(4, leaveCallback);
        ServiceLocator.getInstance().getScheduleRepository()
                .addListener(2, endCallback);
    }

    /**
     * Removes the same callback instances that were added, which is why they are held in fields
     * rather than created per call.
     */
    private void unregisterCallbacks() {
        ServiceLocator.getInstance().getScheduleRepository()
                .removeListener(1, openCallback);
        ServiceLocator.getInstance().getScheduleRepository()
                .removeListener(3, broadcastCallback);
        ServiceLocator.getInstance().getScheduleRepository()
                .removeListener(4, leaveCallback);
        ServiceLocator.getInstance().getScheduleRepository()
                .removeListener(2, endCallback);
    }

    public void addFragment(String key, WidgetFragment fragment) {
        widgetFragments.put(key, fragment);
    }

    public void removeFragment(String key) {
        widgetFragments.remove(key);
    }

    public void clearFragments() {
        widgetFragments.clear();
    }

    public List<WidgetFragment> getFragments() {
        // Returns a copy, so callers can change the list without touching the map; the order
        // follows HashMap iteration and is unspecified.
        return new ArrayList<>(widgetFragments.values());
    }

    @Override
    public void remove(Object object)
    {
        // Stops pushes, drops all fragment references, then lets the base class finish the
        // removal.
        unregisterCallbacks();
        clearFragments();
        super.remove(object);
    }
}
