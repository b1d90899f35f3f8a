package com.q360.fastconnect.api.logic.guide;

import com.q360.common.module.api.bean.NetConfParams;

/**
 * One step in building a guide page URL.
 */
public interface GuideUrlProcessor {
    String appendConnectParams(String url, NetConfParams netConfParams);
}
