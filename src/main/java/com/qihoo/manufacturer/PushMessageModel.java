package com.qihoo.manufacturer;

/**
 * One push event as the push receiver gets it: a message, a token or an alias result.
 */
public class PushMessageModel {
    public String messageId;
    public String messageSource;
    public String title;
    public String description;
    public String content;
    public String jumpData;
    public String token;
    public String alias;
    public boolean aliasSuccess;
}
