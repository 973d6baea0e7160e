// Stands in for SmartRefreshLayout 1.x's refresh + load-more listener
// (com.scwang.smartrefresh.layout.listener), taking the 1.x RefreshLayout.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
