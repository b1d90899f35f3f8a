/*
 * Empty abstract base for classes implementing MvpModel.
 */
package com.q360.voice.base.mvp.model;

public abstract class BaseModel implements MvpModel {


}
