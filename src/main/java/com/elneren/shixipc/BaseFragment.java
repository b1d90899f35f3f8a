package com.elneren.shixipc;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elneren.shixipc.utils.CommonUtil;

/**
 * Base of the main screen's pages.
 */
public class BaseFragment extends Fragment {

    /** The legacy P2P link of a camera added by id; this app has none, so it is only logged. */
    public void StartPPPP(String did, String user, String pwd) {
        CommonUtil.Log(1, "StartPPPP " + did);
    }

    public void StopPPPP(String did) {
        CommonUtil.Log(1, "StopPPPP " + did);
    }

    public void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }
}
