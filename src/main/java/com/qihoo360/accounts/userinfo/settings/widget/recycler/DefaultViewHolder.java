/*
 * View holder that binds nothing, for rows whose layout needs no data, such as this package's
 * divider and split rows.
 */
package com.qihoo360.accounts.userinfo.settings.widget.recycler;

import android.view.View;

public final class DefaultViewHolder extends RecyclerViewHolder<Object> {

    public DefaultViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(Object data, int position) {}
}
