package com.q360.fastconnect.api.logic.soundbird;

/**
 * Outcome of one sound-wave send, dispatched on event 2: status 0 = done, otherwise the error
 * status with the Throwable in data.
 */
public class SoundPayload {
    public int status;
    public Object data;
}
