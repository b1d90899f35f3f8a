package com.q360.fastconnect.api.model;

import com.q360.voice.base.mvp.model.BaseModel;

/**
 * Description:请求基础Model
 */
public class FetchBaseModel extends BaseModel {

}
