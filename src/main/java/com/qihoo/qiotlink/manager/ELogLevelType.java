/*
 * Enumerates log severities, each carrying a fixed numeric rank from 0 for trace up to 6 for
 * fatal, returned by getLevel.
 */
package com.qihoo.qiotlink.manager;

public enum  ELogLevelType {
    LOG_LEVEL_TRACE(0),
    LOG_LEVEL_DEBUG (1),
    LOG_LEVEL_INFO (2),
    LOG_LEVEL_WARN (3),
    LOG_LEVEL_ERROR (4),
    LOG_LEVEL_ALARM (5),
    LOG_LEVEL_FATAL (6);
    private int level = 0;

    ELogLevelType(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
