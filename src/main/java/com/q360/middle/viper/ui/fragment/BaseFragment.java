package com.q360.middle.viper.ui.fragment;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.q360.fastconnect.R;
import com.q360.middle.toolbar.CustomToolbar;
import com.q360.middle.toolbar.ToolbarBuilder;
import com.q360.middle.viper.ui.BaseActivity;

/**
 * The host activity (FCCommonActivity) hands the back key to its fragments; by default a fragment
 * lets it through.
 */
public abstract class BaseFragment extends Fragment implements BaseActivity.KeyListener, BaseActivity.BackPressListener {
    public final String TAG = getClass().getSimpleName();
    private ToolbarBuilder toolbar;

    /**
     * Built once from the R.id.toolbar view of this fragment's layout, which must be a
     * CustomToolbar.
     */
    public ToolbarBuilder getToolbarHelper() {
        if (toolbar == null) {
            View view = getView().findViewById(R.id.toolbar);
            toolbar = new ToolbarBuilder((CustomToolbar) view);
        }
        return toolbar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }
}
