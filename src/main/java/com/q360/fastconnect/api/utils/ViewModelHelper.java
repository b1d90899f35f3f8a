/*
 * Builds ViewModelProviders that use the application-backed AndroidViewModelFactory and are scoped
 * to an activity in both overloads.
 */
package com.q360.fastconnect.api.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

public class ViewModelHelper {
    public static ViewModelProvider of(FragmentActivity activity) {
        ViewModelProvider.AndroidViewModelFactory instance = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        return new ViewModelProvider(activity, instance);
    }

    public static ViewModelProvider of(Fragment fragment) {
        // Scopes to the host activity, not the fragment, so the fragment shares ViewModel
        // instances with the activity and its other fragments. The fragment must be attached for
        // getActivity() to return its host.
        FragmentActivity activity = fragment.getActivity();
        ViewModelProvider.AndroidViewModelFactory instance = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        return new ViewModelProvider(activity, instance);
    }
}
