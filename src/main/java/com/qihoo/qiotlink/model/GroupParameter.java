/*
 * Holder for a description and a parent id, both set through setters; the description starts null,
 * the parent id at its sentinel.
 */
package com.qihoo.qiotlink.model;

public class GroupParameter {
    private String description;
    // -1 leaves parent_id out of the request
    private int parent_id = -1;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }
}
