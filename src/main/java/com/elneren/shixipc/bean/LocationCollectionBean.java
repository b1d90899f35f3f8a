package com.elneren.shixipc.bean;

/**
 * A saved pan-tilt position of the camera.
 */
public class LocationCollectionBean {
    public String id;
    public String name;

    public LocationCollectionBean(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
