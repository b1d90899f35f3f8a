/*
 * Parses one cloud message JSON into an id, a tname and a nested tdata object built by
 * QHtDateModel.jsonToModel.
 */
package com.elneren.shixipc.bean;

import com.elneren.shixipc.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QHCloudMessageModel {

    private String id;
    private String tname;

    private QHtDateModel tdata;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public QHtDateModel getTdata() {
        return tdata;
    }

    public void setTdata(QHtDateModel tdata) {
        this.tdata = tdata;
    }
    
    public static QHCloudMessageModel jsonToModel(String s) throws JSONException {
        QHCloudMessageModel model = new QHCloudMessageModel();
        JSONObject jsonObject = new JSONObject(s);
        
        try {
            model.setId(CommonUtil.jasonPaseString(jsonObject,"id"));
        } catch (Exception e) {
        }
        try {
            model.setTname(CommonUtil.jasonPaseString(jsonObject,"tname"));
        } catch (Exception e) {
        }
        try {
            // The tdata object is turned back into text and parsed by QHtDateModel.jsonToModel. If
            // tdata is missing or is not an object, the exception is swallowed and getTdata
            // returns null.
            JSONObject Jobject = new JSONObject(jsonObject.getJSONObject("tdata").toString());
            model.setTdata(QHtDateModel.jsonToModel(Jobject.toString()));
        } catch (Exception e) {
        }
        

        // Only id and tname are logged here; tdata logs its own fields while it is parsed.
        CommonUtil.QhLog(1,"\n\n"+
                "id:"+model.getId()+
                "\ntname:"+model.getTname()+
                "\n\n");

        return model;
    }
}
