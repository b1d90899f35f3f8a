/*
 * Chooses the network-setup guide URL for a device. A non-empty URL that GuidePageStore holds for
 * params.pk is returned first; otherwise DefaultGuideStrategy generates one. The two overloads run
 * the same steps and differ only in what the strategy receives.
 */
package com.q360.fastconnect.api.logic.guide

import android.text.TextUtils
import com.q360.common.module.api.bean.H5ActionInfo
import com.q360.common.module.api.bean.NetConfParams
import com.q360.fastconnect.api.bean.GuidePageInfo

object GuideUrlResolver {

    fun resolveGuideUrl(actionInfo: H5ActionInfo): String? {
        // Throws ClassCastException unless data holds a NetConfParams, as the info built in
        // ConnectListPresenter does.
        val params = actionInfo.data as NetConfParams
        val store = GuidePageStore()
        val page: GuidePageInfo? = store.loadGuidePage(params.pk)
        // A null or empty stored URL counts as absent.
        if (page != null && !TextUtils.isEmpty(page.connNetGuideUrl)) {
            val guideUrl: String = page.connNetGuideUrl
            return guideUrl
        }
        val strategy = DefaultGuideStrategy(actionInfo)
        val generatedUrl: String = strategy.generateGuideUrl()
        return generatedUrl
    }
    
    fun resolveGuideUrl(params: NetConfParams): String? {
        val store = GuidePageStore()
        val page: GuidePageInfo? = store.loadGuidePage(params.pk)
        if (page != null && !TextUtils.isEmpty(page.connNetGuideUrl)) {
            val guideUrl: String = page.connNetGuideUrl
            return guideUrl
        }
        val strategy = DefaultGuideStrategy(params)
        val generatedUrl: String = strategy.generateGuideUrl()
        return generatedUrl
    }
}
