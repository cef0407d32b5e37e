/*
 * Reports that a patch is needed when the local group's lite version is lower than the lite
 * version carried by the patch.
 */
package app.core;

import android.support.annotation.NonNull;

import com.quavivik.ralnotor.business.tgroup.object.PatchGroupVo;
import com.quavivik.ralnotor.model.business.GroupVo;

public class PatchLiteVersionChecker implements PatchChecker {
    @Override
    public boolean needsPatch(@NonNull GroupVo localGroupVo,
                              @NonNull PatchGroupVo patchGroupVo) {
        // The comparison is strict, so local 3 against patch 3 returns false and local 2 against
        // patch 3 returns true.
        if (localGroupVo.getLocalLiteVersion() < patchGroupVo.getLiteVer()) {
            return true;
        } else {
            return false;
        }
    }
}
