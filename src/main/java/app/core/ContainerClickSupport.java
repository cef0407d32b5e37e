/*
 * Handles clicks on Tangram cells. After the base SimpleClickSupport handling, it passes the click
 * type and the cell's "data" JSON to SchemeHelper to dispatch the jump, then sends a BI event
 * chosen by the type. Exceptions from either step are printed and not rethrown.
 */
package app.core;

import android.content.Context;
import android.view.View;

import com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.SimpleClickSupport;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 拦截点击，处理跳转，发送BI数据
 *
 */
public class ContainerClickSupport extends SimpleClickSupport {
    @Override
    public void onClick(@Nullable View targetView, @Nullable BaseCell cell, int type) {
        super.onClick(targetView, cell, type);

        try {
            // With no view there is no context, so neither the jump nor the BI event happens.
            Context context = targetView != null?targetView.getContext():null;
            if(context != null) {
                // A null cell still dispatches, with null data.
                JSONObject data = cell != null?cell.optJsonObjectParam("data"):null;
                SchemeHelper.Companion.dispatchScheme(Integer.valueOf(type), data, context);
                // Runs only if dispatch returned normally; an exception there skips the BI event.
                this.onBIEvent(context, cell, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onBIEvent(@NotNull Context context, @Nullable BaseCell<?> cell, int type) throws JSONException {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // 1061 and 1062 share one call and are told apart by the boolean, which is true only for
        // 1062. Any type not listed falls to the content-item event.
        switch(type) {
            case 200:
            case 201:
                BiCenter.Companion.onOfficeIconClick(context, cell);
                break;
            case 1061:
            case 1062:
                BiCenter.Companion.onFloorMoreClick(context, cell, type == 1062);
                break;
            case 10001:
                BiCenter.Companion.onRecmdZoneClick(context, cell);
                break;
            default:
                // mask 8: the fourth parameter takes its default value
                BiCenter.Companion.onContentItemClick$default(BiCenter.Companion, context, type, cell, null, 8, null);
                break;
        }

    }

    public ContainerClickSupport() {
        this.setOptimizedMode(true);
    }
}
