/*
 * Runs one blocking request on an executor, then on the main thread passes the body to dataArrival
 * or the exception to exceptionCaught. The cookies given are added to the rpc before the request
 * is built.
 */
package com.qihoo360.accounts.api.http.p;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.accounts.api.auth.p.UserCenterRpc;

import java.util.Map;

/**
 * Runs a SyncStringPostRequestWrapper on an executor and hands the answer (dataArrival) or the
 * failure (exceptionCaught) to the main thread.
 */
public abstract class AsyncStringPostRequestWrapper extends AsyncTask<Void, Void, Object> {

    private final SyncStringPostRequestWrapper mRequest;

    public AsyncStringPostRequestWrapper(Context context, UserCenterRpc rpc) {
        this(context, rpc, null);
    }

    public AsyncStringPostRequestWrapper(Context context, UserCenterRpc rpc, Map<String, String> cookies) {
        mRequest = new SyncStringPostRequestWrapper(context, rpc.cookie(cookies));
    }

    @Override
    protected Object doInBackground(Void... voids) {
        // Both outcomes travel as one Object; every exception, not only HttpRequestException, is
        // handed on rather than thrown.
        try {
            return mRequest.requestString();
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Exception) {
            exceptionCaught((Exception) result);
        } else {
            dataArrival((String) result);
        }
    }

    /**
     * Filled by the background request, so meaningful only from dataArrival on.
     */
    public Map<String, String> getCookie() {
        return mRequest.getCookie();
    }

    public abstract void dataArrival(String data);

    public abstract void exceptionCaught(Exception e);
}
