/*
 * Keeps one process-wide instance holding the Context given to init. getInstance returns null
 * until init runs, and each later init replaces the instance.
 */
package com.norbelix.mobile.lbs;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

public class QucLocationManager {

	private Context mContext;

	private ClientAuthKey mAuthKey;

	private static QucLocationManager mQucLocationManager;

	public static void init(Context context) {
		mQucLocationManager = new QucLocationManager(context);
	}

	private QucLocationManager(Context context) {
		mContext = context;
	}

	public static QucLocationManager getInstance() {
		return mQucLocationManager;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * The key comes from ClientAuthKey's own shared instance, not from a field of this object.
	 */
	public ClientAuthKey getAuthKey() {
		return ClientAuthKey.getInstance();
	}

}
