package com.qihoo.middle.lib.task.api.model;

/**
 * Who uses a cache entry. A reusable scope shares an existing entry; each scope has its own token.
 */
public class Scope {

    public static final class Token {
    }

    private final boolean reusable;
    private final Token token = new Token();

    public Scope(boolean reusable) {
        this.reusable = reusable;
    }

    public static Scope createDefault() {
        return new Scope(true);
    }

    public boolean isReusable() {
        return reusable;
    }

    public Token getToken() {
        return token;
    }
}
