// Stand-in for the third-party login SDK: a login platform's settings. No platform is set up
// here, so none counts as configured and the account UI hides their login rows.
package com.qihoo.socialize;

public class Platform {

    public boolean isConfigured() {
        return false;
    }
}
