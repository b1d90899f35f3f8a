/*
 * Creates, shows and removes the account UI's overlay dialogs, keyed by view key and held in one
 * process-wide instance. showDialogView builds the dialog for a known key, replaces any dialog
 * already shown under that key, adds it to the given parent, runs an enter animation and turns
 * back-press handling off. closeDialogView runs the matching exit animation, detaches the view
 * when it ends and turns back-press handling on again. The map is the only record of which dialog
 * is showing under each key.
 */
package com.qihoo360.accounts.ui.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.collection.ArrayMap;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.v.AuthLoginDialog;
import com.qihoo360.accounts.ui.v.BaseDialogView;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;

import java.util.Map;

/**
 * 弹出 dialog 管理器
 */
public class DialogViewManager {
    /**
     * Holds at most one view per key. An entry stays until its view is detached by a close or
     * replaced by a later show.
     */
    private Map<String, View> mAllDialogs = new ArrayMap<String, View>();

    /**
     * Holder class: INSTANCE is built on the first getInstance call.
     */
    public static class SingletonInstance {
        private static final DialogViewManager INSTANCE = new DialogViewManager();

        private SingletonInstance() {
        }
    }

    public static DialogViewManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private DialogViewManager() {
    }

    public View showDialogView(
            ViewFragment fragment,
            ViewGroup parentView,
            String viewKey,
            Bundle data
    ) {
        if (mAllDialogs == null) {
            return null;
        }
        View view = null;

        // Only three keys produce a view. Any other key leaves view null and nothing is added, yet
        // back-press handling is still switched off below.
        switch (viewKey) {
            case "qihoo_account_license_prompt_view":
                view = new LicensePromptDialog(fragment, data);
                // Page timing for the license and more-login dialogs starts here and ends in
                // closeDialogView under the same names.
                QHStatManager.getInstance().onPageStart("license_dialog_page");
                break;
            case "qihoo_account_common_prompt_view":
                view = new CommonPromptDialog(fragment, data);
                break;
            case "qihoo_account_other_login_dialog_view":
                view = new AuthLoginDialog(fragment, data);
                QHStatManager.getInstance().onPageStart("login_morelogin_page");
                break;
        }
        if (view != null) {
            // A dialog already shown under this key is detached at once, without an exit
            // animation, before the new one takes its place.
            if (mAllDialogs.containsKey(viewKey)) {
                View oldView = mAllDialogs.get(viewKey);
                ViewGroup oldParentView = (ViewGroup) mAllDialogs.get(viewKey).getParent();
                oldParentView.removeView(oldView);
                mAllDialogs.remove(viewKey);
            }
            parentView.addView(view);
            mAllDialogs.put(viewKey, view);
            // The more-login dialog gets its own enter animation and all others fade in. A missing
            // context or missing content views only cause the animation to be skipped.
            if ("qihoo_account_other_login_dialog_view".equals(viewKey)) {
                startLoginAnimation(fragment.getAppViewActivity(), view);
            } else {
                startDefaultAnimation(fragment.getAppViewActivity(), view);
            }
        }
        // 弹出 dialog 后要屏蔽 activity 的 back 按钮
        fragment.setBackPressState(false);
        return view;
    }

    public void closeDialogView(
            final ViewFragment fragment,
            final String viewKey,
            boolean isAnim
    ) {
        if (mAllDialogs == null) {
            return;
        }

        switch (viewKey) {
            case "qihoo_account_license_prompt_view":
                QHStatManager.getInstance().onPageEnd("license_dialog_page");
                break;
            case "qihoo_account_other_login_dialog_view":
                QHStatManager.getInstance().onPageEnd("login_morelogin_page");
                break;
        }

        // Closing a key that has no dialog still ends page timing and turns back-press handling
        // back on.
        final View dialog = mAllDialogs.get(viewKey);
        if (dialog != null) {
            Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewGroup vg = (ViewGroup) dialog.getParent();
                    if (vg != null) {
                        vg.removeView(dialog);
                    }
                    // The animation ends later, and showDialogView may have put a new dialog under
                    // this key in the meantime. The identity check keeps that newer entry in the
                    // map.
                    if (mAllDialogs.get(viewKey) == dialog) {
                        mAllDialogs.remove(viewKey);
                    }
                }
            };

            if (isAnim) {
                if ("qihoo_account_other_login_dialog_view".equals(viewKey)) {
                    // A false return means no animation was started, so the dialog is removed
                    // right away rather than waiting for onAnimationEnd.
                    if (endLoginAnimation(fragment.getAppViewActivity(), dialog, mAnimationListener)) {

                    } else {
                        ((ViewGroup) dialog.getParent()).removeView(dialog);
                        mAllDialogs.remove(viewKey);
                    }
                } else {
                    if (endDefaultAnimation(fragment.getAppViewActivity(), dialog, mAnimationListener)) {

                    } else {
                        ((ViewGroup) dialog.getParent()).removeView(dialog);
                        mAllDialogs.remove(viewKey);
                    }
                }

            } else {
                ((ViewGroup) dialog.getParent()).removeView(dialog);
                mAllDialogs.remove(viewKey);
            }
        }
        // 关闭 dialog 后要取消系统对 back （手机物理按键）的屏蔽状态
        fragment.setBackPressState(true);
    }

    /**
     * Defaults to an animated close.
     */
    public void closeDialogView(ViewFragment fragment, String viewKey) {
        closeDialogView(fragment, viewKey, true);
    }

    public void closeDialogView(ViewFragment fragment, BaseDialogView baseDialogView) {
        // Uses the key the dialog view reports about itself, which must match the key it was shown
        // under.
        closeDialogView(fragment, baseDialogView.getKey());
    }

    // 开始动画
    private boolean startLoginAnimation(Context context, View dialog) {
        // Returns false without animating when the context or either required child view is
        // missing. The callers of the enter animations ignore the result.
        if (context == null || dialog == null) {
            return false;
        }

        View translucentLayout = (View) dialog.findViewById(R.id.qihoo_accounts_translucent_view);
        View contentLayout = (View) dialog.findViewById(R.id.qihoo_accounts_linear_layout_content);
        if (translucentLayout == null || contentLayout == null) {
            return false;
        }

        // 窗口进场动画
        Animation in = AnimationUtils.loadAnimation(context, R.anim.dialog_enter);
        contentLayout.startAnimation(in);

        // 背景渐变
        Animation bgIn = AnimationUtils.loadAnimation(context, R.anim.fast_fade_in);
        translucentLayout.startAnimation(bgIn);

        return true;
    }

    // 结束动画
    private boolean endLoginAnimation(Context context, View dialog, Animation.AnimationListener mAnimationListener) {
        if (context == null || dialog == null) {
            return false;
        }

        View translucentLayout = (View) dialog.findViewById(R.id.qihoo_accounts_translucent_view);
        View contentLayout = (View) dialog.findViewById(R.id.qihoo_accounts_linear_layout_content);
        if (translucentLayout == null || contentLayout == null) {
            return false;
        }

        // 窗口隐藏动画
        Animation out = AnimationUtils.loadAnimation(context, R.anim.dialog_exit);

        // 背景渐隐
        Animation bgOut = AnimationUtils.loadAnimation(context, R.anim.fast_fade_out);
        // fillAfter keeps the background in its faded-out state after the animation, so it does
        // not reappear before the view is removed.
        bgOut.setFillAfter(true);
        contentLayout.startAnimation(out);
        translucentLayout.startAnimation(bgOut);

        // Only the content animation carries the listener, so removal happens when the content
        // animation ends, whatever the background animation's length.
        out.setAnimationListener(mAnimationListener);
        return true;
    }

    // 开始动画
    private boolean startDefaultAnimation(Context context, View dialog) {
        if (context == null || dialog == null) {
            return false;
        }

        View translucentLayout = (View) dialog.findViewById(R.id.qihoo_accounts_translucent_view);
        View contentLayout = (View) dialog.findViewById(R.id.qihoo_accounts_linear_layout_content);
        if (translucentLayout == null || contentLayout == null) {
            return false;
        }

        // 窗口进场动画
        Animation in = AnimationUtils.loadAnimation(context, R.anim.fast_fade_in);
        contentLayout.startAnimation(in);

        // 背景渐变
        Animation bgIn = AnimationUtils.loadAnimation(context, R.anim.fast_fade_in);
        translucentLayout.startAnimation(bgIn);

        return true;
    }

    // 结束动画
    private boolean endDefaultAnimation(Context context, View dialog, Animation.AnimationListener mAnimationListener) {
        if (context == null || dialog == null) {
            return false;
        }

        View translucentLayout = (View) dialog.findViewById(R.id.qihoo_accounts_translucent_view);
        View contentLayout = (View) dialog.findViewById(R.id.qihoo_accounts_linear_layout_content);
        if (translucentLayout == null || contentLayout == null) {
            return false;
        }

        // 窗口隐藏动画
        Animation out = AnimationUtils.loadAnimation(context, R.anim.fast_fade_out);

        // 背景渐隐
        Animation bgOut = AnimationUtils.loadAnimation(context, R.anim.fast_fade_out);
        bgOut.setFillAfter(true);
        contentLayout.startAnimation(out);
        translucentLayout.startAnimation(bgOut);

        out.setAnimationListener(mAnimationListener);
        return true;
    }

}
