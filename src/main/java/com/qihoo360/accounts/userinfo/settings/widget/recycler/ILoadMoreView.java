/*
 * Contract for a load-more footer: it supplies its View, switches among the states its show and
 * hidden methods name, and reports isCanLoad.
 */
package com.qihoo360.accounts.userinfo.settings.widget.recycler;

import android.view.View;

public interface ILoadMoreView {
    View getLoadMoreView();

    void hidden();

    // 显示正在加载更多信息
    void showLoading();

    void showLoadAnyMore();

    void showLoadError();

    boolean isCanLoad();
}
