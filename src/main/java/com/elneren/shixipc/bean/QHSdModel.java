/*
 * Parses a storage card status JSON into a record mode, a state and a raw SdStorage string. It
 * then derives two sizes in megabytes from that string.
 */
package com.elneren.shixipc.bean;

import com.elneren.shixipc.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QHSdModel {
    

    /**
     * Comma-separated byte counts; jsonToModel turns the first field into AllSize and the third
     * into ReSize.
     */
    private String SdStorage;
    private long AllSize;
    private long ReSize;
    private  int SdState;
    private  int SdRecordMode;

    public long getAllSize() {
        return AllSize;
    }

    public void setAllSize(long allSize) {
        AllSize = allSize;
    }

    public long getReSize() {
        return ReSize;
    }

    public void setReSize(long reSize) {
        ReSize = reSize;
    }

    public int getSdRecordMode() {
        return SdRecordMode;
    }

    public void setSdRecordMode(int sdRecordMode) {
        SdRecordMode = sdRecordMode;
    }

    public int getSdState() {
        return SdState;
    }

    public void setSdState(int sdState) {
        SdState = sdState;
    }

    public String getSdStorage() {
        return SdStorage;
    }

    public void setSdStorage(String sdStorage) {
        SdStorage = sdStorage;
    }
    
    public static QHSdModel jsonToModel(String s) throws JSONException {
        QHSdModel model = new QHSdModel();
        JSONObject jsonObject = new JSONObject(s);

        try {
            model.setSdRecordMode(CommonUtil.jasonPaseInt(jsonObject,"SdRecordMode",-110));
        } catch (Exception e) {
        }
        try {
            model.setSdState(CommonUtil.jasonPaseInt(jsonObject,"SdState",-110));
        } catch (Exception e) {
        }
        try {
            model.setSdStorage(CommonUtil.jasonPaseString(jsonObject,"SdStorage"));

            CommonUtil.Log(1,"SdStorage----:"+model.getSdStorage());

            // SdStorage 为逗号分隔的字节数，换算成MB
            String[] sizes = model.getSdStorage().split(",");
            // Integer division truncates to whole megabytes: for 64000000000,0,32000000000,
            // AllSize is 61035 and ReSize is 30517, and the middle field is never read. A null
            // string, fewer than three fields or non-numeric text throws into the catch. Because
            // AllSize is set first, it can be filled while ReSize stays 0.
            model.setAllSize(Long.parseLong(sizes[0])/(1024*1024));
            model.setReSize(Long.parseLong(sizes[2])/(1024*1024));
       
            CommonUtil.QhLog(1,"AllSize:"+model.getAllSize()+"  ReSize:"+model.getReSize());
        } catch (Exception e) {
        }

        CommonUtil.QhLog(1,"\n\n"+
                "SdRecordMode:"+model.getSdRecordMode()+
                "\nSdState:"+model.getSdState()+
                "\nSdStorage:"+model.getSdStorage()+
                 "\n\n\n");

        return model;
    }
}
