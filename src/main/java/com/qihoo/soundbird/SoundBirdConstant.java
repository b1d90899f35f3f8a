/*
 * Shared integer codes: sample rates in Hz and bits per sample for encoder and decoder setup,
 * return values of the native calls, and error codes that MsgSender and MsgReceiver pass to their
 * listeners, 100x for sending and 200x for receiving.
 */
package com.qihoo.soundbird;

public class SoundBirdConstant {
    //samplerate
    public final static int SAMPLE_RATE_8000 = 8000;
    public final static int SAMPLE_RATE_16000 = 16000;
    public final static int SAMPLE_RATE_32000 = 32000;
    public final static int SAMPLE_RATE_48000 = 48000;

    //bitrate
    public final static int BIT_RATE_8 = 8;
    public final static int BIT_RATE_16 = 16;

    // jni
    public static final int JNI_RET_OK = 0;
    public static final int JNI_ERR_UNKNOWN = -1;
    public static final int JNI_ERR_OVER_LENGTH = -2;
    /**
     * Returned by decodePutData once a message is ready.
     */
    public static final int JNI_RET_DECODE_SUCCESS = 1;

    //send
    public static final int SDK_SEND_ERR_UNKNOWN = 1001;
    public static final int SDK_SEND_ERR_CREATE_FILE = 1002;
    public static final int SDK_SEND_ERR_PLAY = 1003;

    //receive
    public static final int SDK_RECEIVE_ERR_UNKNOWN = 2001;
    public static final int SDK_RECEIVE_TIME_OUT = 2002;
    public static final int SDK_RECEIVE_ERR_RECORD = 2003;
}
