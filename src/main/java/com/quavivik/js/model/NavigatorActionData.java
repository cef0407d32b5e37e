package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import java.util.List;

/**
 * Payload of navigator_setAction: the action items of the action bar, either one flat list
 * ("actions") or groups of items, one group a slot ("newActions").
 */
public class NavigatorActionData implements BaseJSModelData {
    private List<NavigatorInfo> actions;

    private List<List<NavigatorInfo>> newActions;

    public List<NavigatorInfo> getNavigatorInfoList() {
        return actions;
    }

    public List<List<NavigatorInfo>> getNewActionList() {
        return newActions;
    }
}
