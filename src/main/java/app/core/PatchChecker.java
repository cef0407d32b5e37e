/*
 * Interface for deciding whether a local group's stored state is older than an incoming patch
 * group.
 */
package app.core;

import android.support.annotation.NonNull;

import com.quavivik.ralnotor.business.tgroup.object.PatchGroupVo;
import com.quavivik.ralnotor.model.business.GroupVo;

public interface PatchChecker {

    boolean needsPatch(@NonNull GroupVo localGroupVo, @NonNull PatchGroupVo patchGroupVo);
}
