package com.elneren.shixipc;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Base of the main screen's pages: a toast helper.
 */
public class BaseFragment extends Fragment {

    public void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }
}
