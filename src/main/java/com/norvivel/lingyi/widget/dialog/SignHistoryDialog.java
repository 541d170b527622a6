/*
 * Builds the sign-in calendar in code. It turns the sign list into one "0" or "1" flag per day of
 * the month that date falls in, then stacks a year-month title, a Sunday-first row of weekday
 * names and a seven-column GridView whose SignDateAdapter receives those flags.
 */
package com.norvivel.lingyi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivel.lingyi.model.SignListEntity;
import com.norvivel.lingyi.ui.adapter.SignDateAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 签到记录:date所在月份的日历,签到过的日子(signTime为yyyy-MM-dd)打上标记
 */
public class SignHistoryDialog extends Dialog {
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    public SignHistoryDialog(Context context, List<SignListEntity.SignListData> signList, Date date) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to compare with the month part of
        // signTime; March gives 2 + 1 = 3.
        int month = cal.get(Calendar.MONTH) + 1;

        // One slot per day of that month, with index 0 for day 1, so a 30-day month gives indices
        // 0 to 29.
        String[] attendance = new String[cal.getActualMaximum(Calendar.DAY_OF_MONTH)];
        Arrays.fill(attendance, "0");
        if (signList != null) {
            for (SignListEntity.SignListData data : signList) {
                // A signTime from the shown month with day part 17 sets attendance[16]; entries
                // from other months or years are skipped, and a text without three numeric parts
                // throws.
                String[] ymd = data.getSignTime().split("-");
                if (Integer.parseInt(ymd[0]) == year && Integer.parseInt(ymd[1]) == month) {
                    attendance[Integer.parseInt(ymd[2]) - 1] = "1";
                }
            }
        }

        // 12 dp is turned into pixels with the screen density, so density 3.0 gives 36 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(year + "年" + month + "月");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        LinearLayout week = new LinearLayout(context);
        for (String day : WEEK_DAYS) {
            TextView tv = new TextView(context);
            tv.setText(day);
            tv.setGravity(Gravity.CENTER);
            week.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(week);

        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(new SignDateAdapter(context, year, month, 0, attendance));
        root.addView(grid);
        setContentView(root);
    }
}
