/*
 * An empty Activity subclass with no layout or behaviour of its own.
 */
package com.norvivel.lingyi.ui.activity;

import android.app.Activity;

public class AccountRecordAllActivity extends Activity {
}
