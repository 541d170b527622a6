/*
 * Chat screen made of the plain EaseUI chat fragment with no helper or custom rows of its own;
 * onCreateView only defers to the base class.
 */
package com.norvivel.lingyi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.easeui.ui.EaseChatFragment;

public class SimpleChatFragment extends EaseChatFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
