/*
 * Callback pair for a confirm action and for dismissal.
 */
package com.norvivel.lingyi.callback;

public interface ActionListener {
    void onConfirm();

    void onDismiss();
}
