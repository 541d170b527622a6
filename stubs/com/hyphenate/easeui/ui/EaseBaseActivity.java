// Stand-in for the EaseUI kit of the Hyphenate chat SDK (EaseBaseActivity).
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
