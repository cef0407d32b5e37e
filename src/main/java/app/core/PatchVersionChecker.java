/*
 * Reports that a patch is needed when the local group's version is lower than the patch group's
 * version.
 */
package app.core;

import android.support.annotation.NonNull;

import com.quavivik.ralnotor.business.tgroup.object.PatchGroupVo;
import com.quavivik.ralnotor.model.business.GroupVo;

public class PatchVersionChecker implements PatchChecker {
    @Override
    public boolean needsPatch(@NonNull GroupVo localGroupVo,
                              @NonNull PatchGroupVo patchGroupVo) {
        // The comparison is strict, so local 2 against patch 3 gives true and equal versions give
        // false.
        if (localGroupVo.getVersion() < patchGroupVo.getVer()) {
            return true;
        } else {
            return false;
        }
    }
}
