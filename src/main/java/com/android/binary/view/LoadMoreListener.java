/*
 * Called by the paged list adapters when the list is scrolled near its end, so that the host
 * loads the next page.
 */
package com.android.binary.view;

public interface LoadMoreListener {
    void onLoadMore();
}
