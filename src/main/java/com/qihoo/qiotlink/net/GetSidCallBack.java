/*
 * Callback that receives either a token, user id and sid together, or an error message.
 */
package com.qihoo.qiotlink.net;

public interface GetSidCallBack {

    void onSuccess(String token, String userId, String sid);

    void onError(String message);


}
