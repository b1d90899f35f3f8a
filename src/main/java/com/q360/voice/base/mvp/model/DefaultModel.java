package com.q360.voice.base.mvp.model;

// 默认Model，无特殊作用
public class DefaultModel extends BaseModel {

}
