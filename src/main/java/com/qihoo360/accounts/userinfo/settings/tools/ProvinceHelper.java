/*
 * Loads province and city data from a JSON array and keeps it in one process-wide instance for
 * lookup. initAreaData fills three structures: a list of ProvinceModel in JSON order, a parallel
 * list of each province's city names, and a SparseArray keyed by each province's "index" field.
 * The lookups read only the SparseArray, so getAreaByIndex and getProvinceByIndex take that
 * "index" value rather than a list position, and they return null until data has been loaded.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qihoo360.accounts.userinfo.settings.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceHelper {
    private static ProvinceHelper INSTANCE = null;
    private Context mContext;
    // 省份列表集合
    private ArrayList<ProvinceModel> mProvinceList = null;
    // 城市list列表，用于切换各个区
    private ArrayList<ArrayList<String>> mCitiesList = null;
    // 获取省份 解析时候需要的map集合
    private SparseArray<ProvinceModel> mProvincesMap = null;

    private ProvinceHelper(Context context) {
        mContext = context;
        mProvinceList = new ArrayList<ProvinceModel>();
        mCitiesList = new ArrayList<ArrayList<String>>();
        mProvincesMap = new SparseArray<>();
    }

    /**
     * Double-checked lazy creation that keeps the application context of the first caller.
     */
    public static ProvinceHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ProvinceHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ProvinceHelper(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns the live list rather than a copy; it is null after a failed parse.
     */
    public ArrayList<ProvinceModel> getProvinceList() {
        return mProvinceList;
    }

    public ArrayList<ArrayList<String>> getCitiesList() {
        return mCitiesList;
    }

    /**
     * 通过省份索引和地区索引 查询出地区文字
     */
    public String getAreaByIndex(int proIdx, int cityIdx) {
        // Joins the province name and the city name with a single space; a negative city index, no
        // loaded data or an unknown province key gives null.
        if (cityIdx < 0) {
            return null;
        }
        if (mProvincesMap == null || mProvincesMap.size() == 0) {
            return null;
        }
        ProvinceModel model = mProvincesMap.get(proIdx);
        if (model == null) {
            return null;
        }
        return model.getProvinceName() + " " + model.getCityNameByIndex(cityIdx);
    }

    /**
     * 通过省份索引返回省份信息
     */
    public ProvinceModel getProvinceByIndex(int proIdx) {
        if (proIdx < 0) {
            return null;
        }
        if (mProvincesMap == null || mProvincesMap.size() == 0) {
            return null;
        }
        return mProvincesMap.get(proIdx);
    }

    /**
     * An empty argument falls back to the bundled asset "provinces.json". Without force, data
     * already present in all three structures is kept and the argument is ignored.
     */
    public void initAreaData(String areaJson, boolean force) {
        if (TextUtils.isEmpty(areaJson)) {
            areaJson = AssetsUtils.readJsonFile(mContext, "provinces.json");
        }
        if (force) {
            clearAll();
        }
        // 如果 内部数据存在，则不需要解析了
        if (mProvincesMap != null && mProvincesMap.size() != 0
                && mProvinceList != null && mProvinceList.size() != 0
                && mCitiesList != null && mCitiesList.size() != 0) {
            return;
        }
        // A parse failure leaves mProvinceList and mCitiesList null, while mProvincesMap keeps any
        // provinces put before the error.
        ArrayList<ProvinceModel> list = parseInternal(areaJson);
        mProvinceList = list;
        if (list == null) {
            mCitiesList = null;
        } else {
            if (mCitiesList == null) {
                mCitiesList = new ArrayList<ArrayList<String>>();
            }
            // 对省份及其对应的区域赋值
            for (int i = 0; i < list.size(); i++) {
                // Each province's city names go into a new list, so later changes to the model's
                // own list do not reach mCitiesList.
                ArrayList<String> cities = new ArrayList<String>();
                cities.addAll(list.get(i).getCityList());
                mCitiesList.add(cities);
            }
        }
    }

    /**
     * Each element carries "pro", "index" and an optional "cities" array whose entries are pairs
     * with a number at position 0 and the city name at position 1. The name goes into the city
     * list and the pair into the model's city map. Any exception drops the whole list.
     */
    private ArrayList<ProvinceModel> parseInternal(String areajson) {
        ArrayList<ProvinceModel> list;
        try {
            list = new ArrayList<ProvinceModel>();
            JSONArray array = new JSONArray(areajson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject currentObject = array.getJSONObject(i);
                ProvinceModel modle = new ProvinceModel();
                modle.setProvinceName(currentObject.optString("pro"));
                modle.setProvinceIndex(currentObject.optInt("index"));
                JSONArray citiesArray = currentObject.optJSONArray("cities");
                if (citiesArray != null) {
                    List<String> cities = new ArrayList<String>();
                    for (int cityIndex = 0; cityIndex < citiesArray.length(); cityIndex++) {
                        JSONArray city = citiesArray.getJSONArray(cityIndex);
                        cities.add(city.optString(1));
                        modle.putCityMap(city.optString(1), city.optInt(0));
                    }
                    modle.setCityList(cities);
                }
                // A repeated "index" value replaces the earlier map entry, while both provinces
                // stay in the list.
                mProvincesMap.put(currentObject.optInt("index"), modle);
                list.add(modle);
            }
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Empties the structures in place; any left null by a failed parse stay null.
     */
    private void clearAll() {
        if (mProvinceList != null) {
            mProvinceList.clear();
        }
        if (mCitiesList != null) {
            mCitiesList.clear();
        }
        if (mProvincesMap != null) {
            mProvincesMap.clear();
        }
    }

}
