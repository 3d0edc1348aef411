/*
 * A callback run once when a pull-to-refresh gesture is released.
 */
package com.zensalio.ink.views;

//下拉刷新的回调
public interface RefreshListener {

    void onRefresh();
}
