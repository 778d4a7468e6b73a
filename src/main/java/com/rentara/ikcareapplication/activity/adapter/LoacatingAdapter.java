/*
 * Shows place search results as a single-choice list, one row per result with its formatted
 * address and a check image. A second list of Booleans, kept in step with the results, holds which
 * row is checked. A tap first rewrites those flags so only the tapped row is checked, redraws all
 * rows, then sends message 100 with the position to the activity's UI handler. Both lists are held
 * by reference, so the activity sees the updated flags directly.
 */
package com.rentara.ikcareapplication.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.bean.SerchPlaceBean;

import java.util.List;

public class LoacatingAdapter extends RecyclerView.Adapter {

    private BaseActivity context;

    /**
     * One flag per result, read by the same position as the results list. It must hold at least as
     * many entries as the list, or binding a row fails on flags.get.
     */
    private List<Boolean> flags;
    /**
     * Drives the item count; flags is only indexed within this size.
     */
    private List<SerchPlaceBean.ResultsEntity> list;

    public LoacatingAdapter(BaseActivity context, List<Boolean> flags, List<SerchPlaceBean.ResultsEntity> list) {
        this.context = context;
        this.flags = flags;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.location_layout_item, parent, false);
        RecyclerView.ViewHolder holder = new LocationHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        LocationHolder locationHolder = (LocationHolder) holder;

        locationHolder.tvLocatioName.setText(list.get(position).getFormatted_address());
        // The selected state of the image shows whether this row is the chosen one.
        locationHolder.img_check.setSelected(flags.get(position));
        locationHolder.ll_LocatioName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local selection is updated before the activity is told, so the flags already
                // mark the tapped row when message 100 is sent.
                setSelete(position);
                context.getUIHandler().send(100, new Integer(position));
            }
        });
    }


    /**
     * Sets only the given index to true and every other flag to false, for example [false, true,
     * false] with position 2 becomes [false, false, true]. A position outside the flags list
     * leaves all flags false. notifyDataSetChanged then rebinds every row, so the previously
     * checked row is cleared as well.
     */
    private void setSelete(int position) {

        for (int i = 0; i < flags.size(); i++) {
            if (position == i) {
                flags.set(i, true);
            } else {
                flags.set(i, false);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class LocationHolder extends RecyclerView.ViewHolder {

        private TextView  tvLocatioName;
        private ImageView img_check;
        private LinearLayout ll_LocatioName;

        public LocationHolder(View itemView) {
            super(itemView);

            tvLocatioName = (TextView) itemView.findViewById(R.id.tvLocatioName);
            img_check = (ImageView) itemView.findViewById(R.id.img_check);
            ll_LocatioName = (LinearLayout)itemView.findViewById(R.id.ll_LocatioName);
        }
    }


}
