package com.norvivel.lingyi.ui.activity;

import android.app.Activity;

/**
 * Empty Activity that adds no layout or behavior of its own.
 */
public class SettingActivity extends
        Activity
{

}
