/*
 * Hosts one fragment named by the launching intent's extras and forwards activity events to the
 * fragments it holds. onCreate closes the activity when no name is given; otherwise it adds the
 * named fragment only on a fresh start. Key presses and back presses are offered to fragments from
 * the last in the list to the first, stopping at the first that handles them, while new intents
 * and activity results reach every fragment. addFragment stacks further fragments into the same
 * container with back-stack entries.
 */
package com.q360.common.module.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.q360.common.module.ActivityLauncher;
import com.q360.fastconnect.R;
import com.q360.middle.viper.ui.BaseActivity;
import com.q360.middle.viper.ui.intent.IntentListener;
import com.qihoo.local.utils.CollectionUtils;

import java.util.List;

public class FCCommonActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_common);
        Bundle bundle = getIntent().getExtras();
        // Missing extras and a missing name both give null, and TextUtils.isEmpty treats null and
        // empty alike, so either case ends the activity.
        String fragmentName = bundle == null ? null : bundle.getString("extra_fragment_name");
        if (TextUtils.isEmpty(fragmentName))
        {
            this.finish();
            return;
        }
        // After recreation nothing is added here, so the fragment is not added a second time.
        if (savedInstanceState != null) {
            restoreState();
        } else {
            addFragmentByName(bundle, fragmentName);
        }
        setKeyListener(new KeyListener() {

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                // Walks from the end of the list, so the most recently added fragment sees the key
                // first; the first one returning true consumes it.
                for (int i = fragmentList.size() - 1; i >= 0; i--) {
                    Fragment fragment = fragmentList.get(i);
                    if (fragment instanceof BaseActivity.KeyListener
                            && ((BaseActivity.KeyListener) fragment).onKeyDown(keyCode, event)) {
                        return true;
                    }
                }
                return false;
            }
        });

        setBackPressListener(new BackPressListener() {

            @Override
            public boolean interceptBackPress() {
                // Same newest-first order as for keys; false means no fragment took the back
                // press.
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                for (int i = fragmentList.size() - 1; i >= 0; i--) {
                    Fragment fragment = fragmentList.get(i);
                    if (fragment instanceof BaseActivity.BackPressListener
                            && ((BaseActivity.BackPressListener) fragment).interceptBackPress()) {
                        return true;
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each fragment that implements IntentListener is told; none can keep the intent from the
        // others.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isNullOrEmpty(fragmentList)) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof IntentListener) {
                    ((IntentListener) fragment).onNewIntent(intent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // Results go to all fragments, not only the one that started the request.
        if (!CollectionUtils.isNullOrEmpty(fragmentList)) {
            for (Fragment fragment : fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void restoreState() {
    }

    private void addFragmentByName(Bundle args, String fragmentName) {
        // A new instance is made only when findFragment returns null, built from the class name
        // with the launch extras as its arguments.
        Fragment fragment = (ActivityLauncher.findFragment(this, fragmentName));
        if (fragment == null)
        {
            fragment = Fragment.instantiate(this, fragmentName, args);
            // Retained fragments keep their instance across configuration changes instead of being
            // rebuilt.
            fragment.setRetainInstance(true);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The class name doubles as the tag, matching the name later used for lookup.
            fragmentTransaction.add(R.id.fragment_content, fragment, fragmentName);
            // Allows the commit even after the activity has saved its state, accepting that this
            // transaction may be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Adds a fragment on top in the same container, tagged with its simple class name and put on
     * the back stack so back removes it; null is ignored.
     */
    public void addFragment(Fragment fragment)
    {
        if (fragment == null) return;
        fragment.setRetainInstance(true);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_content, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(null)
                .commit();
    }
}
