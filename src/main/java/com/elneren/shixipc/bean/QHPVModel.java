/*
 * Holds the url, secretkey and encrypt strings for one media item; QHtDateModel reads this same
 * shape for both its image and its video entries.
 */
package com.elneren.shixipc.bean;

import com.elneren.shixipc.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QHPVModel {

    private String url;
    private String secretkey;
    private String encrypt;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }
    
    /**
     * Each key is read in its own try, so a key that fails leaves that field null while the other
     * fields still fill.
     */
    public static QHPVModel jsonToModel(String s) throws JSONException {
        QHPVModel model = new QHPVModel();
        JSONObject jsonObject = new JSONObject(s);
        
        try {
            model.setUrl(CommonUtil.jasonPaseString(jsonObject,"url"));
        } catch (Exception e) {
        }
        try {
            model.setSecretkey(CommonUtil.jasonPaseString(jsonObject,"secretkey"));
        } catch (Exception e) {
        }
        try {
            model.setEncrypt(CommonUtil.jasonPaseString(jsonObject,"encrypt"));
        } catch (Exception e) {
        }
        
       
        // secretkey is logged only as *** when present, or as null when absent, and its value is
        // never printed.
        CommonUtil.QhLog(1,"\n\n"+
                "url:"+model.getUrl()+
                "\nsecretkey:"+(model.getSecretkey() == null ? null : "***")+
                "\nencrypt:"+model.getEncrypt()+
                 "\n\n\n");

        return model;
    }
}
