package app.core;

import android.content.Context;
import android.view.View;

import com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.SimpleClickSupport;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 拦截点击，处理跳转，发送BI数据
 *
 */
@Metadata(
        mv = {1, 1, 7},
        bv = {1, 0, 2},
        k = 1,
        d1 = {"\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u0016\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J&\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\f\u0010\u0007\u001a\b\u0012\u0002\b\u0003\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\nH\u0016J(\u0010\u000b\u001a\u00020\u00042\b\u0010\f\u001a\u0004\u0018\u00010\r2\f\u0010\u0007\u001a\b\u0012\u0002\b\u0003\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\nH\u0016\u00a8\u0006\u000e"},
        d2 = {"Lcom/quavivik/ralnotor/discover/core/ancient/service/ContainerClickSupport;", "Lcom/tmall/wireless/tangram/support/SimpleClickSupport;", "()V", "onBIEvent", "", "context", "Landroid/content/Context;", "cell", "Lcom/tmall/wireless/tangram/structure/BaseCell;", "type", "", "onClick", "targetView", "Landroid/view/View;", "library_release"}
)
public class ContainerClickSupport extends SimpleClickSupport {
    @Override
    public void onClick(@Nullable View targetView, @Nullable BaseCell<?> cell, int type) {
        super.onClick(targetView, cell, type);

        try {
            Context context = targetView != null?targetView.getContext():null;
            if(context != null) {
                JSONObject data = cell != null?cell.optJsonObjectParam("data"):null;
                SchemeHelper.Companion.dispatchScheme(Integer.valueOf(type), data, context);
                this.onBIEvent(context, cell, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onBIEvent(@NotNull Context context, @Nullable BaseCell<?> cell, int type) throws JSONException {
        Intrinsics.checkParameterIsNotNull(context, "context");
        RecommendCell recommendCell;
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
                recommendCell = cell instanceof RecommendCell?(RecommendCell)cell:null;
                BiCenter.Companion.onRecmdZoneClick(context, recommendCell);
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
