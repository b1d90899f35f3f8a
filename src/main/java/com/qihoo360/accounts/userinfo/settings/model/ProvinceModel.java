/*
 * Province entry for a wheel picker, holding its index and name plus its cities. putCityMap keeps
 * two lookups in step, name to index and index to name, so a city can be resolved either way. The
 * city list is stored separately and is not tied to those maps.
 */
package com.qihoo360.accounts.userinfo.settings.model;

import android.util.SparseArray;

import com.qihoo360.accounts.userinfo.settings.widget.wheelview.interfaces.IPickerViewData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省model
 */
public class ProvinceModel implements IPickerViewData {

    private int mProvinceIndex;
    private String mProvinceName;
    /**
     * Set only through setCityList; putCityMap does not add to it.
     */
    private List<String> mCityList;
    // 存储的是市<市名，市的索引>
    private Map<String, Integer> mCityIndexMap;
    // 存储的是市<市的索引，市名>
    private SparseArray<String> mCityNameMap;

    public String getProvinceName() {
        return mProvinceName;
    }

    public void setProvinceName(String mProvinceName) {
        this.mProvinceName = mProvinceName;
    }

    public int getProvinceIndex() {
        return mProvinceIndex;
    }

    public void setProvinceIndex(int mProvinceIndex) {
        this.mProvinceIndex = mProvinceIndex;
    }

    /**
     * Both maps are created lazily on first use. Adding a name again replaces its index in the
     * name map, but its old index still maps to that name.
     */
    public void putCityMap(String cityName, int index) {
        if (mCityIndexMap == null) {
            mCityIndexMap = new HashMap<String, Integer>();
        }
        mCityIndexMap.put(cityName, index);

        if (mCityNameMap == null) {
            mCityNameMap = new SparseArray<String>();
        }
        mCityNameMap.put(index, cityName);
    }

    public int getCityIndexByName(String cityName) {
        // Returns -1 before any city has been added.
        if (mCityIndexMap == null || mCityIndexMap.isEmpty()) {
            return -1;
        }
        return mCityIndexMap.get(cityName);
    }

    public String getCityNameByIndex(int index) {
        if (mCityNameMap == null || mCityNameMap.size() == 0) {
            return null;
        }
        // SparseArray.get returns null for an index that was never added.
        return mCityNameMap.get(index);
    }

    public List<String> getCityList() {
        return mCityList;
    }

    public void setCityList(List<String> cities) {
        this.mCityList = cities;
    }

    /**
     * The picker wheel shows the province name as its text.
     */
    @Override
    public String getPickerViewText() {
        return getProvinceName();
    }
}
