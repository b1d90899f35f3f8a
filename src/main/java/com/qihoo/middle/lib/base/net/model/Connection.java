package com.qihoo.middle.lib.base.net.model;

/**
 * A connection a ConnectionListener reports on.
 */
public interface Connection {
}
