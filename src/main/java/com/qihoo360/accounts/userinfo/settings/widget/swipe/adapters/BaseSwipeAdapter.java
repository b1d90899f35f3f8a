/*
 * Builds list rows through the subclass hooks and tracks each SwipeLayout it creates. A new row is
 * generated once and given an open listener. A recycled row is closed before it is refilled.
 * fillValues binds the data on every call. In Single mode, opening one row closes every other
 * tracked row.
 */
package com.qihoo360.accounts.userinfo.settings.widget.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo360.accounts.userinfo.settings.widget.swipe.SwipeLayout;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

/**
 * A list adapter whose rows are SwipeLayouts; in Single mode one row is open at a time.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    /**
     * Gets one entry per newly generated row that has a swipe layout. Entries are never removed
     * here, so it grows with the number of views ever inflated.
     */
    private final Set<SwipeLayout> mLayouts = new HashSet<>();
    /**
     * The mode is read when a row opens, so a setMode call affects only later opens.
     */
    private Attributes.Mode mMode = Attributes.Mode.Multiple;

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
    }

    public void closeAllItems() {
        for (SwipeLayout layout : mLayouts) {
            layout.close();
        }
    }

    public void notifyDatasetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = generateView(position, parent);
            SwipeLayout layout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
            // A row lacking that id gets no tracking or listener but is still filled below.
            if (layout != null) {
                mLayouts.add(layout);
                layout.setOnOpenListener(new SwipeLayout.OnOpenListener() {
                    @Override
                    public void onOpen(SwipeLayout open) {
                        if (mMode == Attributes.Mode.Single) {
                            for (SwipeLayout other : mLayouts) {
                                if (other != open) other.close();
                            }
                        }
                    }
                });
            }
        } else {
            SwipeLayout layout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
            if (layout != null) {
                // A recycled row now shows another position, so any open state left from its old
                // item is cleared.
                layout.close();
            }
        }
        fillValues(position, convertView);
        return convertView;
    }
}
