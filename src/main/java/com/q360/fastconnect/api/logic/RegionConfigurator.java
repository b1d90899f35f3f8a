/*
 * Reads the region and fast-connect port from the session's parameter provider and configures the
 * API endpoint URLs with them.
 */
package com.q360.fastconnect.api.logic;

import com.q360.common.module.ApiPaths;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.interfaces.IParameterProvider;
import com.q360.voice.base.common.config.SessionConfig;

public class RegionConfigurator {

    public void applyRegionConfig() {
        // An empty region and port 0 are what configure receives when there is no provider,
        // parameter or region info.
        String region = "";
        int fcPort = 0;
        
        IParameterProvider parameterProvider = SessionConfig.getInstance().getParameterProvider();
        if (parameterProvider != null) {
            FCParameter fcParameter = parameterProvider.getParameter();
            if (fcParameter != null && fcParameter.getRegionInfo() != null) {
                RegionInfo regionInfo = fcParameter.getRegionInfo();
                fcPort = regionInfo.getFc_port();
                region = regionInfo.getRegion();
            }
        }
        
        ApiPaths.EndpointUrls.configure(region, fcPort);
    }
}
