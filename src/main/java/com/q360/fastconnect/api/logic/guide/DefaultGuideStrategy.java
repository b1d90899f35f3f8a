/*
 * Builds the three guide-page URLs for one device from its NetConfParams. generateGuideUrl prefers
 * the cached device template URL over the default guide endpoint, adds the pk and language query,
 * and then lets the URL processor append connection parameters. The help and solution URLs pick a
 * fixed endpoint and append the pk and language with pkLanguageQuery. Every generator returns ""
 * when no NetConfParams is present.
 */
package com.q360.fastconnect.api.logic.guide;

import android.text.TextUtils;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.ApiPaths.EndpointUrls;
import com.q360.fastconnect.api.utils.FCNetFetchConfigure;
import com.q360.voice.base.common.utils.AppHelper;

public class DefaultGuideStrategy implements IGuideStrategy {
    private H5ActionInfo h5ActionInfo;
    private NetConfParams netConfParams;
    private GuideUrlProcessor urlProcessor;

    public DefaultGuideStrategy(NetConfParams netConfParams) {
        this.netConfParams = netConfParams;
        // With no H5 action there is no user-selected connection mode, so the configured connect
        // method passes through unchanged.
        this.urlProcessor = new ConnectModeUrlAppender(null);
    }

    public DefaultGuideStrategy(H5ActionInfo h5ActionInfo) {
        this.h5ActionInfo = h5ActionInfo;
        // h5ActionInfo.data must be a NetConfParams, or the cast throws ClassCastException.
        this.netConfParams = (NetConfParams) h5ActionInfo.data;
        this.urlProcessor = new ConnectModeUrlAppender(h5ActionInfo.userSelConnectionMode);
    }

    @Override
    public String generateGuideUrl() {
        if (netConfParams == null) return "";

        // 步骤1：获取模板URL并构建基础引导URL
        String guideBaseUrl = fetchTemplateUrl();
        String pk = netConfParams.getPk();
        // An empty or null template URL falls back to the default guide endpoint.
        String guideUrl = buildUrlWithPk(TextUtils.isEmpty(guideBaseUrl) ? EndpointUrls.guideUrl : guideBaseUrl, pk);

        // 步骤2：附加连接参数
        return urlProcessor.appendConnectParams(guideUrl, netConfParams);
    }

    @Override
    public String generateMoreHelpUrl(SupportMode smode) {
        if (netConfParams == null) return "";
        // A null pk is replaced in the shared params so String.format writes an empty value
        // instead of the text "null". This mutates the caller's object.
        if(null == netConfParams.getPk()) {
            netConfParams.setPk("");
        }
        String helpUrl = "";
        // smode must be non-null, because a switch on a null enum throws NullPointerException.
        // Modes without a case leave helpUrl empty, so the result is only the pk and language
        // query.
        switch (smode){
            case BLE:
            case BLE_AP:
                helpUrl = EndpointUrls.notFoundBleUrl;
                break;
            case AP:
                helpUrl = EndpointUrls.notFoundApUrl;
                break;
            case SOUND_RECEIVE:
                helpUrl = EndpointUrls.soundWaveDeviceUrl;
                break;
            case SOUND_SEND:
                helpUrl = EndpointUrls.soundWaveHelpUrl;
                break;
            case QR_CODE_RECEIVE:
                helpUrl = EndpointUrls.qrFailUrl;
                break;
            default:
                break;
        }

        String lang = AppHelper.getLocaleLanguage();
        helpUrl +=  String.format(EndpointUrls.pkLanguageQuery, netConfParams.getPk(), lang);
        return helpUrl;
    }

    @Override
    public String generateMoreSolutionUrl(){
        if (netConfParams == null) return "";
        if(null == netConfParams.getPk()) {
            netConfParams.setPk("");
        }
        String url = EndpointUrls.solutionsUrl;
        String lang = AppHelper.getLocaleLanguage();
        url += String.format(EndpointUrls.pkLanguageQuery, netConfParams.getPk(), lang);
        return url;
    }

    private String fetchTemplateUrl() {
        final String pk = netConfParams.getPk();
        String guideUrl = "";
        // Returns "" when the device has no cached configuration. It can also be null if the
        // configuration's template URL is null, which the caller treats as empty.
        DeviceConfInfo2 deviceConfInfo2 = FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(pk);
        if (null != deviceConfInfo2) {
            guideUrl = deviceConfInfo2.getTemplate_url();
        }
        return guideUrl;
    }

    /**
     * Same as buildUrlWithPk, but with the fixed sound-wave page as the base.
     */
    public static String buildGuideUrl( final String pk){
        String target = EndpointUrls.soundWaveUrl;
        target = appendQuery(target,EndpointUrls.pkLangFormat, pk);
        return target;
    }

    public static String buildUrlWithPk(String baseUrl, String pk) {
        String url = baseUrl;
        url = appendQuery(url, EndpointUrls.pkLangFormat, pk);
        return url;
    }

    /**
     * Ensures the URL ends with '?' before appending the query. format receives pk first and
     * language second, so 'h' becomes 'h?' plus the formatted pair.
     */
    private static String appendQuery(String url, String format, String pk) {
        String lang = AppHelper.getLocaleLanguage();
        if (!url.endsWith("?")) {
            url += "?";
        }
        url += String.format(format, pk, lang);
        return url;
    }

}
