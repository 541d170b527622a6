/*
 * Holds the drawable ids shown on the three guide pages, in display order.
 */
package com.norvivel.lingyi.base;

import com.norvivel.lingyi.R;

public class AppConstants {
    // 引导页图片，共三页
    public static Integer[] guideImages = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
}
