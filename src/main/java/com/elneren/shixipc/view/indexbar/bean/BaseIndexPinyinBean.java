package com.elneren.shixipc.view.indexbar.bean;

public class BaseIndexPinyinBean {
}
