package com.qihoo360.accounts.api.http.p;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The pool the account requests run on.
 */
public class AsyncThreadPoolExecutor {

    public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();
}
