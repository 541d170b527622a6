/*
 * RecyclerView adapter for a list of pill transactions. The type string given to the constructor
 * decides once whether they are shown as earnings or as withdrawals. Each row comes from
 * mypill_item_earn, and bindHolder fills amount, title, date and weekday from the entry at that
 * position. The holder forwards row clicks to an optional OnItemClickListener, which is handed to
 * each holder at creation, so setListener must be called before rows are created for clicks to
 * reach it.
 */
package com.norvivel.lingyi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvivel.lingyi.R;
import com.norvivel.lingyi.model.PillListEntity;

import java.util.List;

public class MyPillEarnAdapter extends RecyclerView.Adapter
{

    /**
     * Read when a holder is created, not when a row is clicked, so changing it later affects only
     * holders made afterwards.
     */
    OnItemClickListener listener;

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);

    }

    private Context context;
    /**
     * Matched against "earn" and "withdraw"; any other value leaves the icon, amount and title as
     * the layout defines them.
     */
    private String type;
    private List<PillListEntity.PillListData> pills;
    public MyPillEarnAdapter(Context context, String type, List<PillListEntity.PillListData> pills) {
        this.context = context;
        this.type = type;
        this.pills = pills;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType)
    {

        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.mypill_item_earn, parent, false), listener);
    }

    public void setListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Per-position view types mean a holder is never reused for another position, so the row-0
        // visibility change in bindHolder cannot carry over to other rows.
        return position;
    }

    public void bindHolder(MyPillEarnAdapter.MyViewHolder holder, int position)
    {
        // Only the first row makes vView visible; every other row keeps the layout's default
        // visibility.
        if (position==0){
            holder.vView.setVisibility(View.VISIBLE);
        }
        if ("earn".equals(type)) {
            holder.ivEarnImage.setBackgroundResource(R.drawable.icon_profit);
            // The sign follows the type: money 12.5 shows as "+12.5元" for earnings and as "-12.5元"
            // for withdrawals.
            holder.tvEarnEarn.setText("+"+pills.get(position)
                    .getMoney() + "元");
            holder.tvEarnTitle.setText(pills.get(position).getType());
        } else if ("withdraw".equals(type)) {
            holder.ivEarnImage.setBackgroundResource(R.drawable.icon_withdrawals);
            holder.tvEarnEarn.setText("-"+pills.get(position)
                    .getMoney() + "元");
            // Withdrawals show the entry's state as the title, where earnings show its type.
            holder.tvEarnTitle.setText(pills.get(position).getState());
        }
        // Date and weekday are set whatever the type is.
        holder.tvEarnDate.setText(pills .get(position).getTime());
        holder.tvEarnDay.setText(pills .get(position).getWeek());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindHolder((MyViewHolder) holder, position);
    }

    @Override
    public int getItemCount()
    {
        // A null list shows as no rows.
        return pills != null ? pills.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        @BindView(R.id.tv_earn_view)
        View tvEarnView;
        @BindView(R.id.iv_earn_img)
        ImageView ivEarnImage;
        @BindView(R.id.tv_earn_earn)
        TextView tvEarnEarn;
        @BindView(R.id.tv_earn_title)
        TextView tvEarnTitle;
        @BindView(R.id.tv_earn_date)
        TextView tvEarnDate;
        @BindView(R.id.tv_earn_day)
        TextView tvEarnDay;
        @BindView(R.id.v_earn_view)
        View vView;

        /**
         * Fixed for the life of the holder; null means row clicks are ignored.
         */
        private OnItemClickListener listener;

        public MyViewHolder(View itemView, OnItemClickListener listener)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);  //为ItemView设置监听器
        }

        @Override
        public void onClick(View v)
        {
            if(listener != null)
            {
                // Reports the holder's current position in the list together with the clicked row
                // view.
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
