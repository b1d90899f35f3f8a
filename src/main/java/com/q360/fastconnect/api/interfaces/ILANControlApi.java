/*
 * Single connect operation driven from a FragmentActivity with a LAN info string and a pk.
 */
package com.q360.fastconnect.api.interfaces;

import androidx.fragment.app.FragmentActivity;

public interface ILANControlApi {

    void connect(FragmentActivity activity,final String lanInfo,final String pk);

}
