package com.qihoo360.accounts.api.auth.model;

/**
 * A picture captcha: sc names it to the server, bytes is the image.
 */
public class CaptchaData {

    public String sc;
    public byte[] bytes;
}
