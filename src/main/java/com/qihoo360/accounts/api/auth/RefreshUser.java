/*
 * Fetches the user's profile with UserIntf.getUserInfo, sending only the stored Q and T as
 * cookies, and parses the answer's data.user into a UserJsonInfo. On success the token keeps the
 * Q/T passed in unless the answer set a new Q, and carries the caller's account name as u. Server
 * errno 5004 goes to onInvalidQT; every other failure, network ones included, goes to
 * onRefreshError.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;

import java.util.HashMap;

/**
 * Reads the user's profile again with the stored Q/T cookies. Errno 5004 means the cookies are
 * no longer valid (onInvalidQT); the user must sign in again.
 */
public class RefreshUser {

    /**
     * Compared only together with errorType 10000, so a network error code never counts as invalid
     * cookies.
     */
    public static final int ERRNO_INVALID_QT = 5004;

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final IRefreshListener mListener;

    public RefreshUser(Context context, ClientAuthKey authKey, IRefreshListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    public void refresh(final String account, final String q, final String t) {
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("Q", q);
        cookies.put("T", t);
        new QucRpc(mContext, mAuthKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // The cast holds because the parser below only ever returns a UserJsonInfo.
                UserJsonInfo user = (UserJsonInfo) info;
                HashMap<String, String> qt = new HashMap<>();
                qt.put("Q", q);
                qt.put("T", t);
                // Order matters: the request's Q/T go in first, and the answer's cookies replace
                // them only when they hold a Q, so an answer without cookies keeps the old
                // session.
                user.updateUserCookie(qt);
                user.updateUserCookie(info.getCookies());
                mListener.onRefreshSuccess(user.toUserTokenInfo(account));
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                if (errorType == 10000 && errorCode == ERRNO_INVALID_QT) {
                    mListener.onInvalidQT(errorType, errorCode, errorMessage);
                } else {
                    mListener.onRefreshError(errorType, errorCode, errorMessage);
                }
            }
        }).request("UserIntf.getUserInfo", null, cookies, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String response) {
                UserJsonInfo user = new UserJsonInfo("user");
                return user.from(response) ? user : null;
            }
        });
    }
}
