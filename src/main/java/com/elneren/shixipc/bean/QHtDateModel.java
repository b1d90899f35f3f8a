/*
 * Holds the payload of one cloud message: a ctime number, a title, an author, the device_name and
 * product_key it belongs to, and two QHPVModel entries for image and video. jsonToModel fills each
 * field in its own try and builds the nested entries through QHPVModel.jsonToModel, so a missing
 * key leaves only that field empty.
 */
package com.elneren.shixipc.bean;

import com.elneren.shixipc.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QHtDateModel {

    private int ctime;
    private String title;
    private String author;
    private QHPVModel image;
    private QHPVModel video;
    private String device_name;
    private String product_key;

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public String getTitle() {
        // One specific title string is swapped for another on read, and the replacement is written
        // back to the field, so every later read returns the new text; setTitle stores its input
        // unchanged.
        if ("有人出现".equals(title))
            title = "有动态发生";
        return title;
    }

    public void setTitle(String title) {
        
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public QHPVModel getImage() {
        return image;
    }

    public void setImage(QHPVModel image) {
        this.image = image;
    }

    public QHPVModel getVideo() {
        return video;
    }

    public void setVideo(QHPVModel video) {
        this.video = video;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }
    
    public static QHtDateModel jsonToModel(String s) throws JSONException {
        QHtDateModel model = new QHtDateModel();
        JSONObject jsonObject = new JSONObject(s);

        try {
            model.setCtime(CommonUtil.jasonPaseInt(jsonObject,"ctime",-110));
        } catch (Exception e) {
        }
        try {
            model.setTitle(CommonUtil.jasonPaseString(jsonObject,"title"));
        } catch (Exception e) {
        }
        try {
            model.setAuthor(CommonUtil.jasonPaseString(jsonObject,"author"));
        } catch (Exception e) {
        }
        try {
            model.setDevice_name(CommonUtil.jasonPaseString(jsonObject,"device_name"));            
        } catch (Exception e) {
        }
        try {
            model.setProduct_key(CommonUtil.jasonPaseString(jsonObject,"product_key"));       
        } catch (Exception e) {
        }
        try {
            // Each nested object is turned back into text and parsed by QHPVModel.jsonToModel. If
            // image or video is missing or is not an object, that field stays null and parsing
            // continues.
            JSONObject Jobject = new JSONObject(jsonObject.getJSONObject("image").toString());
            model.setImage(QHPVModel.jsonToModel(Jobject.toString()));
        } catch (Exception e) {
        }
        try {
            JSONObject video = new JSONObject(jsonObject.getJSONObject("video").toString());
            model.setVideo(QHPVModel.jsonToModel(video.toString()));
        } catch (Exception e) {
        }

        // getTitle is called here, so the title replacement already takes effect during parsing.
        CommonUtil.QhLog(1,"\n\n"+
                "ctime:"+model.getCtime()+
                "\ntitle:"+model.getTitle()+
                "\nauthor:"+model.getAuthor()+
                "\ndevice_name:"+model.getDevice_name()+
                "\nproduct_key:"+model.getProduct_key()+
                        "\n\n\n");

        return model;
    }
}
