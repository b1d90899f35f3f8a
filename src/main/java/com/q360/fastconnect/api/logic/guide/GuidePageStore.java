/*
 * Persists a device's three guide-page URLs in shared preferences and restores them. Each URL is
 * stored under the given key followed by a fixed suffix, so one key owns three entries. The
 * untyped save and load delegate to the typed methods.
 */
package com.q360.fastconnect.api.logic.guide;

import android.app.Application;

import com.q360.common.module.LogPrinter;
import com.q360.fastconnect.api.bean.GuidePageInfo;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.SpUtils;

public class GuidePageStore implements KeyValueStore {

    @Override
    public void save(String key, Object value) {
        // value must be a GuidePageInfo, or the cast throws ClassCastException.
        saveGuidePage(key, (GuidePageInfo) value);
    }

    @Override
    public Object load(String key) {
        return loadGuidePage(key);
    }

    public void saveGuidePage(String key, GuidePageInfo guidePageInfo) {
        // A null page info is ignored, and any previously stored entries stay as they are.
        if (guidePageInfo == null) {
            return;
        }
        Application context = AppHolder.getApplication();
        SpUtils.putValue(context, key + "conn_net_guide", guidePageInfo.getConnNetGuideUrl());
        SpUtils.putValue(context, key + "more_solution", guidePageInfo.getMoreSolutionUrl());
        SpUtils.putValue(context, key + "more_help", guidePageInfo.getMoreHelpUrl());
        LogPrinter.i("GuidePageSaveInstance", String.format("onSaveInstance pk:%s net guide:%s",key, guidePageInfo.toString()));
    }

    public GuidePageInfo loadGuidePage(String key) {
        Application context = AppHolder.getApplication();
        // A missing entry reads back as "", so this always returns a populated object rather than
        // null.
        String guideUrl = (String) (SpUtils.getValue(context, key + "conn_net_guide", ""));
        String moreSolutionUrl = (String) (SpUtils.getValue(context, key + "more_solution", ""));
        String moreHelpUrl = (String) (SpUtils.getValue(context, key + "more_help", ""));

        GuidePageInfo info = new GuidePageInfo();
        info.setConnNetGuideUrl(guideUrl);
        info.setMoreSolutionUrl(moreSolutionUrl);
        info.setMoreHelpUrl(moreHelpUrl);
        LogPrinter.i("GuidePageSaveInstance", String.format("onRestoreInstance pk:%s net guide:%s",key, info.toString()));

        return info;
    }
}
