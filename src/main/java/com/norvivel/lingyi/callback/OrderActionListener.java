/*
 * Callbacks for a refresh, a cancel click on a view, and an item click that carries a url string.
 */
package com.norvivel.lingyi.callback;

import android.view.View;

public interface OrderActionListener {
    void onRefresh();

    void onClickCancelListener(View view);

    void onItemClick(View view, String url);
}
