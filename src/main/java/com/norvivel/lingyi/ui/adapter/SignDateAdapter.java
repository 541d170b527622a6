/*
 * Builds a six-week month grid for a grid view and marks the days that have attendance. The
 * five-argument constructor first captures today's date. computeMonth then asks CalendarHelper for
 * the month's length, the weekday offset of its first day and the previous month's length.
 * fillCells uses these to write the previous month's last days, the month's own days and the next
 * month's first days into cells. getView greys every cell, darkens the month's own days, and shows
 * the background image where the matching attendance entry is "1".
 */
package com.norvivel.lingyi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.tools.CalendarHelper;
import com.norvivel.lingyi.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignDateAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Indexed by day minus one. Only the value "1" shows the background image; any other value
	 * leaves the cell plain.
	 */
	private String[] attendance;
	private boolean leapYear = false;
	private int daysInMonth = 0;
	/**
	 * Number of cells before day 1, from CalendarHelper.getFirstDayOfWeek. It offsets the month's
	 * days in cells and sets how many cells are numbered from the previous month.
	 */
	private int leadingBlanks = 0;
	private int prevMonthDays = 0;
	/**
	 * Six rows of seven. getCount returns this length, so the grid always has 42 cells whatever
	 * the month.
	 */
	private String[] cells = new String[42];
	private CalendarHelper calendar = null;
	private String yearText = "";
	private String monthText = "";
	private int todayIndex = -1;

	private String year = "";
	private String month = "";
	private String spare = "";
	private String spareText = "";
	private boolean inCurrentMonth;
	private String today = "";
	private String todayYear = "";
	private String todayMonth = "";
	private String todayDay = "";
	private int attendanceIndex;
	/**
	 * The pattern "yyyy-M-d" drops leading zeros, so the split parts can equal String.valueOf of
	 * the year, month and day in fillCells. For example, March gives "3", which matches
	 * String.valueOf(3).
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
	private boolean viewRecycled = false;
	//0  未签到
	//1  签到
	public SignDateAdapter() {
		// The date is split into year, month and day strings once; fillCells compares against them
		// to set todayIndex.
		today = dateFormat.format(new Date());
		todayYear = today.split("-")[0];
		todayMonth = today.split("-")[1];
		todayDay = today.split("-")[2];
		
	}

	public SignDateAdapter(Context context, int year, int month, int spare,String[] attendance) {
		// this() runs first so the today fields exist before computeMonth compares against them.
		// calendar must also be created before computeMonth, which dereferences it.
		this();
		this.context = context;
		calendar = new CalendarHelper();
		yearText = String.valueOf(year);
		monthText = String.valueOf(month);
		computeMonth(Integer.parseInt(yearText),
				Integer.parseInt(monthText));
		// attendance is assigned after the grid is built. getView reads it, so it must be non-null
		// before the first cell is drawn.
		this.attendance = attendance;
	}

	@Override
	public int getCount() {
		return cells.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// A new view is inflated and its two children are cached in a ViewHolder stored as its
		// tag; a recycled view reuses that tag. Colour and visibility are therefore reset on every
		// call below, before the per-cell rules apply.
		if (convertView == null) {
			viewRecycled = false;
			Logger.info("我进入到setTag中了");
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_date, null);		
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_item_date);
			viewHolder.background = (ImageView) convertView.findViewById(R.id.iv_bg);
			convertView.setTag(viewHolder);
			 
		} else {
			Logger.info("我进入到getTag中了");
			viewRecycled = true;
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		String day = cells[position];
		Logger.info("d的值"+day);
		viewHolder.dateText.setText(day);
		viewHolder.dateText.setTextColor(Color.GRAY);
		viewHolder.background.setVisibility(View.INVISIBLE);
		// Only positions from leadingBlanks to leadingBlanks+daysInMonth-1 belong to the month.
		// For example, with 3 blanks, position 3 gives attendanceIndex 1, which is day 1.
		if(position<daysInMonth+leadingBlanks&&position>=leadingBlanks){
			viewHolder.dateText.setTextColor(Color.parseColor("#2a2a2a"));
			inCurrentMonth = true;
			attendanceIndex = position - leadingBlanks + 1;
		}else{
			inCurrentMonth = false;
		}	
		// The length check lets attendance be shorter than the month; days past its end stay
		// unmarked. inCurrentMonth is tested first because attendanceIndex keeps its value from an
		// earlier call.
		if(inCurrentMonth&&(attendanceIndex<=attendance.length)){
			Logger.info("a的值"+attendanceIndex);
			Logger.info("position的值"+position);
			String att = attendance[attendanceIndex-1];
			Logger.info("att的值"+att);
			if(att.equals("1")){
				viewHolder.dateText.setTextColor(Color.parseColor("#2a2a2a"));
				viewHolder.background.setVisibility(View.VISIBLE);
			}
		}
		if (todayIndex == position) {
		}
		return convertView;
	}


	public void computeMonth(int YYYY, int MM) {
		
		leapYear = calendar.isLeapYear(YYYY);
		daysInMonth = calendar.getDaysInMonth(leapYear, MM);
		leadingBlanks = calendar.getFirstDayOfWeek(YYYY, MM);
		// Previous month's length, computed with the current year's leap flag; it is used only to
		// number the leading cells.
		prevMonthDays = calendar.getDaysInMonth(leapYear, MM - 1);
		fillCells(YYYY, MM);
		
	}


	private void fillCells(int YYYY, int MM) {
		int index = 1;

		for (int i = 0; i < cells.length; i++) {
			if (i < leadingBlanks) {
				// front spare
				int prevDaysBase = prevMonthDays - leadingBlanks + 1;
				cells[i] = "" + (prevDaysBase + i);
			} else if (i < daysInMonth + leadingBlanks) {
				String day = String.valueOf(i - leadingBlanks + 1);
				cells[i] = "" + (i - leadingBlanks + 1);
				if (todayYear.equals(String.valueOf(YYYY))
						&& todayMonth.equals(String.valueOf(MM))
						&& todayDay.equals(day)) {
					todayIndex = i;
				}
				setYear(String.valueOf(YYYY));
				setMonth(String.valueOf(MM));
			} else {
				// index restarts at 1 after the month's last day and numbers the next month's days
				// up to cell 41.
				cells[i] = "" + index;
				index++;
			}
		}
		
		String s ="";
		for(int i = 0;i<cells.length;i++){
			s+=cells[i]+":";
		}
	
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	/**
	 * Holds the two child views found once at inflation and kept as the row's tag.
	 */
	class ViewHolder {
		private ImageView background;
		private TextView dateText;
	}
}
