/*
 * Holds one bound camera device parsed from a JSON object, plus derived fields: a text and a
 * boolean online flag, a numeric role and a 4G card ICCID. jsonToModel fills the model field by
 * field, each in its own try, so one bad key leaves only that field at its default, then logs the
 * result. The ICCID is shared with MyUtils storage keyed by device_name: setIccid saves it there
 * and getIccid falls back to it when the field is empty, so device_name must be set before either
 * is called.
 */
package com.elneren.shixipc.bean;

import android.text.TextUtils;

import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.MyUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QHCameraModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -513509318925932093L;
    private String product_key;//产品key
    private String device_name;//设备名称
    private String device_title;//设备备注名
    private String product_name;//产品名称
    private String product_logo;//设备logo路径
    private String category_name;//产品类别名称
    private String bind_ts;//绑定时间
    private String online_status;//在线状态
    private String roles;//设备权限
    private String iccid;//4G卡ICCID
    private String online_status_cn;
    private int access_type;//产品接入方式
    private int iccidState;//ICCID获取状态

    private String propertyResult;//设备属性
    /**
     * Derived from online_status only inside jsonToModel; setOnline_status updates neither this
     * nor online_status_cn.
     */
    private boolean onlineStatus;

    public int getIccidState() {
        return iccidState;
    }

    public void setIccidState(int iccidState) {
        this.iccidState = iccidState;
    }

    public String getPropertyResult() {
        return propertyResult;
    }

    public void setPropertyResult(String propertyResult) {
        this.propertyResult = propertyResult;
    }

    public String getIccid() {
        // A null or empty field is filled from the value MyUtils holds for device_name, and that
        // result is kept in the field. An empty result means the lookup runs again on the next
        // call.
        if (TextUtils.isEmpty(iccid))
            iccid = MyUtils.getIccid(device_name);
        return iccid;
    }

    public void setIccid(String iccid) {
        // Only when MyUtils.isNaBaoApp() is true, a value of 20 or more characters that starts
        // with either listed prefix is cut to its first 19 characters; for example,
        // 89860312345678901234 becomes 8986031234567890123.
        if (MyUtils.isNaBaoApp()) {
            if (!TextUtils.isEmpty(iccid) && iccid.length() >= 20
                    && (iccid.startsWith("898603") || iccid.startsWith("898611")))
                iccid = iccid.substring(0, 19);
        }
        this.iccid = iccid;

        // Persists the stored value under device_name, so device_name has to be set first; null or
        // empty values are not written.
        if (!TextUtils.isEmpty(iccid))
            MyUtils.saveIccid(device_name, iccid);
    }

    public String getOnline_status_cn() {
        return online_status_cn;
    }

    public void setOnline_status_cn(String online_status_cn) {
        this.online_status_cn = online_status_cn;
    }

    public boolean getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_title() {
        return device_title;
    }

    public void setDevice_title(String device_title) {
        this.device_title = device_title;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_logo() {
        return product_logo;
    }

    public void setProduct_logo(String product_logo) {
        this.product_logo = product_logo;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getBind_ts() {
        return bind_ts;
    }

    public void setBind_ts(String bind_ts) {
        this.bind_ts = bind_ts;
    }

    public String getOnline_status() {
        return online_status;
    }

    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }

    public boolean is4G() {
        // Goes through getIccid so that a previously persisted value counts; any ICCID longer than
        // five characters marks the device as 4G, while null or a shorter value does not.
        iccid =  getIccid();
        return iccid != null && iccid.length() > 5;
    }

    public int getRoles() {
        // Maps share_1, share_2 and share_3 to 1, 2 and 3; any other value, including null, gives
        // 0.
        if ("share_1".equals(roles)) {
            return 1;
        }
        if ("share_2".equals(roles)) {
            return 2;
        }
        if ("share_3".equals(roles)) {
            return 3;
        }
        return 0;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public int getAccess_type() {
        return access_type;
    }

    public void setAccess_type(int access_type) {
        this.access_type = access_type;
    }
    
    public static QHCameraModel jsonToModel(String s) throws JSONException {
        QHCameraModel model = new QHCameraModel();
        // Unparseable input throws JSONException here, before any field is set; after this point
        // each field's failure is swallowed on its own.
        JSONObject jsonObject = new JSONObject(s);

        try {
            model.setProduct_key(CommonUtil.jasonPaseString(jsonObject,"product_key"));
        } catch (Exception e) {
        }
        try {
            model.setDevice_name(CommonUtil.jasonPaseString(jsonObject,"device_name"));
        } catch (Exception e) {
        }
        try {
            model.setDevice_title(CommonUtil.jasonPaseString(jsonObject,"device_title"));
        } catch (Exception e) {
        }
        try {
            model.setProduct_name(CommonUtil.jasonPaseString(jsonObject,"product_name"));
        } catch (Exception e) {
        }
        try {
            model.setProduct_logo(CommonUtil.jasonPaseString(jsonObject,"product_logo"));
        } catch (Exception e) {
        }
        try {
            model.setCategory_name(CommonUtil.jasonPaseString(jsonObject,"category_name"));
        } catch (Exception e) {
        }
        try {
            model.setBind_ts(CommonUtil.jasonPaseString(jsonObject,"bind_ts"));
        } catch (Exception e) {
        }
        try {
            model.setOnline_status(CommonUtil.jasonPaseString(jsonObject,"online_status"));
            
            // A case-insensitive match on online sets the online label and true; any other text
            // sets the offline label and false. If the parsed status is null, the comparison
            // throws, the catch swallows it, and both derived fields keep their defaults of null
            // and false.
            if (model.getOnline_status().equalsIgnoreCase("online")){
                model.setOnline_status_cn("在线");
                model.setOnlineStatus(true);
            }else{
                model.setOnline_status_cn("离线");
                model.setOnlineStatus(false);
            }
        } catch (Exception e) {
        }
        try {
            model.setRoles(CommonUtil.jasonPaseString(jsonObject,"roles"));
        } catch (Exception e) {
        }

        try {
            model.setAccess_type(CommonUtil.jasonPaseInt(jsonObject,"access_type",-110));
        } catch (Exception e) {
        }

        try {
            // Re-parses device_info from its text form and reads iccid from it. If the object or
            // key is missing, setIccid is skipped and getIccid falls back to storage. This runs
            // after device_name is set, so setIccid saves under the right name.
            JSONObject Jobject = new JSONObject(jsonObject.getJSONObject("device_info").toString());
            model.setIccid(Jobject.getString("iccid"));
        } catch (Exception e) {
        }        
            
        // Calling getIccid here can trigger the MyUtils lookup, and getRoles logs the mapped
        // number rather than the raw role string.
        CommonUtil.QhLog(1,"\n\n"+"product_key:"+model.getProduct_key()+
                "\ndevice_name:"+model.getDevice_name()+
                "\ndevice_title:"+model.getDevice_title()+
                "\ndevice_title:"+model.getDevice_title()+
                "\nproduct_name:"+model.getProduct_name()+
                "\nproduct_logo:"+model.getProduct_logo()+
                 "\ncategory_name:"+model.getCategory_name()+
                "\nbind_ts:"+model.getBind_ts()+
                "\nonline_status:"+model.getOnline_status()+
                "\nroles:"+model.getRoles()+
                "\niccid:"+model.getIccid()+
                "\naccess_type:"+model.getAccess_type()+
                 "\n\n");

        return model;
    }
    
}
