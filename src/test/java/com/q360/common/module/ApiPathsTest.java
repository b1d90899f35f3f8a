/*
 * Checks how EndpointUrls.configure builds the pairing endpoint URLs from a region, a port and the
 * static EnvConfig switches. Each test sets the EnvConfig fields before calling configure, and the
 * @After hook puts them back so one test's host or test flag does not reach the next.
 */
package com.q360.common.module;

import static org.junit.Assert.assertEquals;

import com.q360.common.module.ApiPaths.EndpointUrls;
import com.q360.common.module.ApiPaths.EnvConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiPathsTest {

    @After
    public void reset() {
        // These statics outlive the test, so clearing host here keeps later tests on the hosts
        // built from the region.
        EnvConfig.host = null;
        EnvConfig.testEnv = false;
    }

    /** Region picks the cloud host (cn or region-prefixed), a port other than 0 is appended, the test env ignores the region. */
    @Test
    public void endpointsByRegionPortAndEnvironment() {
        // The region is given with spaces and in upper case and still picks the cn host, and port
        // 0 adds no ":port".
        EndpointUrls.configure(" CN ", 0);
        assertEquals("https://fastconn-api.iot.vendor.example/v3/fastconnect/code", EndpointUrls.codeUrl);
        EndpointUrls.configure("us", 8443);
        assertEquals("https://us-fastconn-api.partner.example:8443/v3/fastconnect/check", EndpointUrls.checkUrl);
        assertEquals("https://fastconn-api.partner.example/v3/fastconnect/passthrough", EndpointUrls.passthroughUrl);
        // The test flag is set before the next configure call, which then builds the test-env host
        // even for the us region and drops the port.
        EnvConfig.testEnv = true;
        EndpointUrls.configure("us", 0);
        assertEquals("https://fastconn-test-api.iot.vendor.example/v3/fastconnect/tmpcode", EndpointUrls.tmpCodeUrl);
        assertEquals("https://fastconn-test-api.iot.vendor.example/v3/fastconnect/passthrough", EndpointUrls.passthroughUrl);
    }

    /** The host setting sends every endpoint, the passthrough too, to this machine. */
    @Test
    public void hostSettingPointsAllEndpointsAtIt() {
        // Once host is set, the us region and the port 8443 passed next make no difference to any
        // of the URLs.
        EnvConfig.host = "http://127.0.0.1:9000";
        EndpointUrls.configure("us", 8443);
        assertEquals("http://127.0.0.1:9000/v3/fastconnect/configure", EndpointUrls.configureUrl);
        assertEquals("http://127.0.0.1:9000/v3/fastconnect/passthrough", EndpointUrls.passthroughUrl);
    }
}
