package com.qihoo360.accounts.userinfo.settings.widget.wheelview.interfaces;

/**
 * An entry of a picker wheel; the text is what the wheel shows.
 */
public interface IPickerViewData {

    String getPickerViewText();
}
