/*
 * Holds two integer parameters for a human-event list query: an event type and a border time, both
 * reached only through getters and setters.
 */
package com.qihoo.qiotlink.model;

public class HumanListParameter {
    //云端事件类型，默认为所有类型，允许的值为1, 2, 3, 4。(1:温湿度；2:门铃；3:运动捕捉；4:哭声；5:人类检测;6:笑声;7:宠物狗；8:宠物猫)
    private int mark_type;
    //离开时间，开始时间和离开时间距离
    private int border_time;

    public HumanListParameter() {
        // -1 marks the type as unset, which differs from every listed type value from 1 to 8.
        mark_type = -1;
        // -1 marks the border time as unset instead of the default 0.
        border_time = -1;
    }

    public int getMark_type() {
        return mark_type;
    }

    public void setMark_type(int mark_type) {
        this.mark_type = mark_type;
    }

    public int getBorder_time() {
        return border_time;
    }

    public void setBorder_time(int border_time) {
        this.border_time = border_time;
    }
}
