/*
 * Base activity that makes the status bar transparent on creation, builds the toolbar lazily and
 * routes back-key and finish events through three optional listeners. A back key goes first to the
 * KeyListener, then to onBackPressed, where the BackPressListener may veto the press and the
 * FinishListener is told before the activity leaves. finish() also runs the FinishListener, so the
 * back path hides it while the platform handles the press, which avoids a second call. The
 * remaining overrides only delegate to the superclass.
 */
package com.q360.middle.viper.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.q360.fastconnect.R;
import com.q360.middle.toolbar.CustomToolbar;
import com.q360.middle.toolbar.ToolbarBuilder;
import com.q360.middle.ui.StatusBarHelper;
import com.q360.middle.ui.TypeRegistry;

public abstract class BaseActivity extends AppCompatActivity {
    public final String TAG = getClass().getSimpleName();
    private boolean enabled = true;
    private BackPressListener backPressListener;
    private FinishListener finishListener;

    private KeyListener keyListener;
    public ToolbarBuilder toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation every back stack entry is popped, so the activity starts with no restored
        // back stack entries.
        if (savedInstanceState != null) {
            // Pop the back stack restored from the saved state
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // lightMode is false only for classes for which the registry's isTypeIdOne returns true;
        // the value goes to applyDarkMode as is.
        boolean lightMode = !TypeRegistry.getInstance().isTypeIdOne(getClass());
        StatusBarHelper.makeTransparent(this);
        StatusBarHelper.applyDarkMode(this, lightMode);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * Runs on each getToolbar call but builds only once; the toolbar view must already be in the
     * content view, because the found view is cast to CustomToolbar.
     */
    private void initToolbar() {
        if (toolbar == null) {
            View view = findViewById(R.id.toolbar);
            toolbar = new ToolbarBuilder((CustomToolbar) view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A keyListener that returns true consumes the back key. Otherwise onBackPressed runs and
        // the key is consumed. Other keys go straight to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (keyListener != null && keyListener.onKeyDown(keyCode, event)) {
                return true;
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setBackPressListener(BackPressListener listener) {
        backPressListener = listener;
    }

    public void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public void onBackPressed() {
        if (backPressListener != null) {
            if (backPressListener.interceptBackPress()) {
                return;
            }
        }
        // The listener is taken out of the field while super.onBackPressed runs, so a finish()
        // triggered by the press finds no listener and onBeforeFinish runs once.
        FinishListener listener = finishListener;
        if (listener != null) {
            finishListener = null;
            listener.onBeforeFinish();
        }
        super.onBackPressed();
        // Put back only if nothing set a new listener meanwhile; when the press called finish(),
        // the field is still null here, so the old listener is restored.
        if (finishListener == null) {
            finishListener = listener;
        }
    }

    @Override
    public void finish() {
        // Runs for every finish() call, not only for back presses; once, as the listener may finish again.
        FinishListener listener = finishListener;
        // Clearing the field also means later back presses or finish calls see no listener.
        finishListener = null;
        if (listener != null) {
            listener.onBeforeFinish();
        }
        super.finish();
    }

    public ToolbarBuilder getToolbar() {
        initToolbar();
        return toolbar;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public interface FinishListener {
        void onBeforeFinish();
    }

    public interface BackPressListener {

        boolean interceptBackPress();
    }

    public interface KeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
