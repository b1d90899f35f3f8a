/*
 * Bundles a UserInfo, a RegionInfo and an ext string into the object that
 * IParameterProvider.getParameter returns.
 */
package com.q360.fastconnect.api.bean;

public class FCParameter {

    private UserInfo userInfo;

    private RegionInfo regionInfo;

    private String ext;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RegionInfo getRegionInfo() {
        return regionInfo;
    }

    public void setRegionInfo(RegionInfo regionInfo) {
        this.regionInfo = regionInfo;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        // A null argument is ignored and the previous ext stays; an empty string still overwrites
        // it.
        if (ext != null) {
            this.ext = ext;
        }
    }
}
