package com.qihoo.local.logger;

/**
 * Decides whether a line of the given priority and tag is written.
 */
public interface ILogStrategy {
    boolean isLoggable(int priority, String tag);
}
