/*
 * Implements PatchChecker with a needsPatch that returns true for every pair of arguments and
 * ignores both of them.
 */
package app.core;

import android.support.annotation.NonNull;

import com.quavivik.ralnotor.business.tgroup.object.PatchGroupVo;
import com.quavivik.ralnotor.model.business.GroupVo;

/**
 * always allow
 */
public class AlwaysAllowGroupPatchChecker implements PatchChecker {

    @Override
    public boolean needsPatch(@NonNull GroupVo groupVo, @NonNull PatchGroupVo groupId) {
        return true;
    }
}
