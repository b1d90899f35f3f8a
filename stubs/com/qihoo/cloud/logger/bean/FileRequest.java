// Stands in for the cloud log-upload SDK (com.qihoo.cloud.logger), which can't be had.
package com.qihoo.cloud.logger.bean;

import java.io.File;

public class FileRequest {
    private String uniqid;
    private String module;
    private String ext;
    private File uploadFile;
    private byte[] fileData;

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public String getUniqid() {
        return uniqid;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setUploadFile(File uploadFile) {
        this.uploadFile = uploadFile;
    }

    public File getUploadFile() {
        return uploadFile;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public byte[] getFileData() {
        return fileData;
    }
}
