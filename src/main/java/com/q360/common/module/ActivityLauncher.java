/*
 * Static helpers for starting screens from an Activity: one opens a named fragment inside
 * FCCommonActivity by passing the fragment name as an intent extra, one opens any activity class
 * with optional extras, and one finds a fragment by tag in the support fragment manager.
 */
package com.q360.common.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.ui.FCCommonActivity;

public abstract class ActivityLauncher {
    public static void startFragmentActivity(Activity context,
                                             String fragmentName, Bundle args) {
        Intent intent = new Intent(context, FCCommonActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        // The name is added after the args bundle, so an "extra_fragment_name" key already inside
        // args is replaced by fragmentName.
        intent.putExtra("extra_fragment_name", fragmentName);
        context.startActivity(intent);
    }


    public static Fragment findFragment(FragmentActivity fa, String tag) {
        return fa.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static void startActivity(Activity context,
                                     Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
