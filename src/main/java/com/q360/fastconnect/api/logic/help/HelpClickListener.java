/*
 * Opens a web help page for one of two pairing screens when a view is clicked. The click handler
 * resolves the view's Activity and passes it to openHelpPage. That method looks up guide page data
 * cached for the product key in the network-configuration parameters and takes the scene's URL
 * from it. If that URL is absent or empty, it falls back to one built by DefaultGuideStrategy. The
 * parameters travel with the page as the data of an H5ActionInfo.
 */
package com.q360.fastconnect.api.logic.help;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.bean.GuidePageInfo;
import com.q360.fastconnect.api.logic.guide.DefaultGuideStrategy;
import com.q360.fastconnect.api.logic.guide.GuidePageStore;
import com.q360.fastconnect.api.logic.guide.IGuideStrategy;
import com.q360.fastconnect.api.model.ConfNetStep;

/**
 * 处理更多帮助的点击
 * 仅包括 ConfNetStep.MORE_HELPER, ConfNetStep.CONN_NET_ERROR 两个页面
 *
 */
public class HelpClickListener implements View.OnClickListener {
    private ConfNetStep helpScene;
    private NetConfParams params;

    public HelpClickListener(NetConfParams params, ConfNetStep helpScene) {
        this.params = params;
        this.helpScene = helpScene;
    }

    public void openHelpPage(Activity activity) {
        // Nothing opens if the activity, parameters or scene is missing. A null product key
        // becomes an empty string, so the store lookup always gets a key.
        if (activity != null && params != null && helpScene != null) {
            String pk = params.getPk();
            if (pk == null) {
                pk = "";
            }
            SupportMode mode = params.getMode();
            GuidePageStore guidePageStore = new GuidePageStore();
            GuidePageInfo guidePageInfo = (GuidePageInfo) guidePageStore.load(pk);
            String url = null;
            IGuideStrategy guideStrategy = new DefaultGuideStrategy(params);
            // The connection-error scene uses the "more solution" URL. The more-help scene uses
            // the "more help" URL, whose generated fallback also depends on the support mode.
            if (helpScene == ConfNetStep.CONN_NET_ERROR) {
                if (guidePageInfo != null) {
                    url = guidePageInfo.getMoreSolutionUrl();
                }
                if (TextUtils.isEmpty(url)) {
                    url = guideStrategy.generateMoreSolutionUrl();
                }
            } else if (helpScene == ConfNetStep.MORE_HELPER) {
                if (guidePageInfo != null) {
                    url = guidePageInfo.getMoreHelpUrl();
                }
                if (TextUtils.isEmpty(url)) {
                    url = guideStrategy.generateMoreHelpUrl(mode);
                }
            }
            H5ActionInfo actionInfo = new H5ActionInfo();
            actionInfo.data = params;
            FastConnectNavigator.showH5InfoWithoutBundle(activity, url, actionInfo);
        }
    }


    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Only a view whose context is an Activity opens the page; any other context is ignored.
        if (context instanceof Activity) {
            openHelpPage((Activity) context);
        }
    }
}
