package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The account pages' inflater factory; views it does not make itself go to the factory it wraps.
 */
public class QihooAccountFactory implements LayoutInflater.Factory {

    private final LayoutInflater.Factory mFactory;

    public QihooAccountFactory(LayoutInflater.Factory factory) {
        mFactory = factory;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return mFactory == null ? null : mFactory.onCreateView(name, context, attrs);
    }
}
