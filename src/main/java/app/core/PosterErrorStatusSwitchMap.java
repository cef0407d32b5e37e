/*
 * Lookup tables from PosterGroupChooseAcitivty.ErrorStatus ordinals to small case numbers for
 * switch statements, filled in the static block. The first maps NET_WORK_ERROR to 1. The second
 * maps NET_WORK_ERROR to 1 and CONTENT_EMPTY to 2. Any other constant stays 0, the value a switch
 * sends to its default branch.
 */
package app.core;

import com.quavivik.ralnotor.module.poster.ui.PosterGroupChooseAcitivty;

// 按错误状态分支时使用的序号映射表
public final class PosterErrorStatusSwitchMap {
    public static final int[] $SwitchMap$com$quavivik$ralnotor$module$poster$ui$PosterGroupChooseAcitivty$ErrorStatus = new int[PosterGroupChooseAcitivty.ErrorStatus.values().length];
    public static final int[] $SwitchMap$com$quavivik$ralnotor$module$poster$ui$PosterGroupChooseAcitivty$ErrorStatus$;

    static {
        $SwitchMap$com$quavivik$ralnotor$module$poster$ui$PosterGroupChooseAcitivty$ErrorStatus[PosterGroupChooseAcitivty.ErrorStatus.NET_WORK_ERROR.ordinal()] = 1;
        // This final array has no initializer, so it must be created here before its entries are
        // set.
        $SwitchMap$com$quavivik$ralnotor$module$poster$ui$PosterGroupChooseAcitivty$ErrorStatus$ = new int[PosterGroupChooseAcitivty.ErrorStatus.values().length];
        $SwitchMap$com$quavivik$ralnotor$module$poster$ui$PosterGroupChooseAcitivty$ErrorStatus$[PosterGroupChooseAcitivty.ErrorStatus.NET_WORK_ERROR.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$module$poster$ui$PosterGroupChooseAcitivty$ErrorStatus$[PosterGroupChooseAcitivty.ErrorStatus.CONTENT_EMPTY.ordinal()] = 2;
    }
}
