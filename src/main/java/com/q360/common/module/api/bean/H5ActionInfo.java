package com.q360.common.module.api.bean;

import java.io.Serializable;

/**
 * What an H5 page or a connect page is asked to do: the action (userSelConnectionMode, e.g.
 * "action_connect_device") and its data (usually NetConfParams).
 */
public class H5ActionInfo implements Serializable {
    public String userSelConnectionMode;
    public java.io.Serializable data;
}
