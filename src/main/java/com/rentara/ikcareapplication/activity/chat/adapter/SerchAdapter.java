/*
 * Backs a RecyclerView with a list of strings, one text row per entry, inflated from
 * item_serch_list and filled by position on each bind.
 */
package com.rentara.ikcareapplication.activity.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;

import java.util.List;

/**
 * Suggested email addresses. Tapping a row sends code 300 with the row position to the
 * activity's UI handler.
 */
public class SerchAdapter extends RecyclerView.Adapter {

    /**
     * Read on every bind and every count, so changes to it show only once the adapter is notified.
     */
    private List<String> list;
    private BaseActivity mContext;

    public SerchAdapter(List<String> list, BaseActivity context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_serch_list, parent, false);
        return new SerchHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SerchHolder serchHolder = (SerchHolder) holder;
        serchHolder.tv_serch.setText(list.get(position));
        serchHolder.tv_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, so after the list changes the
                // rows must be rebound, or a tap reports an old index.
                mContext.getUIHandler().send(300, new Integer(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private static class SerchHolder extends RecyclerView.ViewHolder {

        private TextView tv_serch;

        public SerchHolder(View itemView) {
            super(itemView);
            // The row's single text view, looked up once per holder and reused for every bind.
            tv_serch = (TextView) itemView.findViewById(R.id.tv_serch);
        }
    }
}
