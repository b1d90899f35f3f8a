package com.q360.common.module.upload.step;

/**
 * State of one connect step.
 */
public enum ConnectState {
    NONE, ING, SUCCESS, FAIL
}
