package com.qihoo.middle.lib.task.core.error;

/**
 * An error that is handled where it happens and is not reported on.
 */
public class SilentException extends Exception {
}
