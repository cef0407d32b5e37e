/*
 * Reads and writes the ProtectionConfigVo cached for each group, looked up by a long group id.
 */
package app.core;

import com.quavivik.ralnotor.model.content.ProtectionConfigVo;

/**
 * 群组禁言状态mark缓存
 */

public interface ProtectionConfigDao {

    ProtectionConfigVo getProtectionConfig(long groupId);

    void saveProtectionConfig(ProtectionConfigVo protectionConfigDaoVo);

}
