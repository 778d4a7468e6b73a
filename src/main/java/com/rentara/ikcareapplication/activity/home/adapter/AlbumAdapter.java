/*
 * Binds video entries into timeline rows, each showing a thumbnail, the device user name, a time
 * and a length. Whether a row shows a day header depends on how its day key compares with the
 * previous row's. The day key is the first 11 characters of getDateStr() and the shown time is
 * characters 11 to 15, so every date string needs at least 16 characters. Tapping the thumbnail
 * opens ShowActivity, and tapping the delete area posts message 700 with the row position to the
 * activity's UI handler.
 */
package com.rentara.ikcareapplication.activity.home.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.ShowActivity;
import com.rentara.ikcareapplication.kbp.ClientGetVideoSourceKBP;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists recorded videos as a timeline, showing a day header only on the first row of each day.
 * Rows come from the list passed to the first constructor, or from the map's lists in its order.
 */
public class AlbumAdapter extends RecyclerView.Adapter {

    private BaseActivity mContext;
    private List<ClientGetVideoSourceKBP.VedioEnterty> list;
    private Map<String, List<ClientGetVideoSourceKBP.VedioEnterty>> albumsMaps;
    /**
     * These fields are shared by all binds, not kept per row. At position 0, date_pre still holds
     * whatever the last bind left there, which does no harm only because position 0 always shows
     * its header.
     */
    private String date_pre = "";
    private String date_current = "";
    private String date_after = "";
    private int positionCount = 0;

    public AlbumAdapter(BaseActivity mContext, List<ClientGetVideoSourceKBP
            .VedioEnterty> entries) {
        this.mContext = mContext;
        this.list = entries;
    }


    public AlbumAdapter(BaseActivity mContext, Map<String, List<ClientGetVideoSourceKBP
            .VedioEnterty>> albumsMaps) {
        this.mContext = mContext;
        this.albumsMaps = albumsMaps;
        this.list = new ArrayList<ClientGetVideoSourceKBP.VedioEnterty>();
        // Entries are appended in the map's values() order and copied once. Later additions to the
        // map never appear, and header detection only compares adjacent rows, so each day's rows
        // must come out together.
        for (List<ClientGetVideoSourceKBP.VedioEnterty> entries : albumsMaps.values()) {
            list.addAll(entries);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.album_item_layout,parent,false);
        return new AlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final AlbumHolder albumHolder = (AlbumHolder) holder;
        final ClientGetVideoSourceKBP.VedioEnterty vedioEnterty = list.get(position);

        date_current = vedioEnterty.getDateStr().substring(0, 11);

        if (position - 1 >= 0) {
            final ClientGetVideoSourceKBP.VedioEnterty vedioEnterty_pre = list.get(position - 1); //前一个元素
            date_pre = vedioEnterty_pre.getDateStr().substring(0, 11);
        }

        if (position + 1 <= list.size() - 1) {
            final ClientGetVideoSourceKBP.VedioEnterty vedioEnterty_after = list.get(position + 1);//后一个元素
            date_after = vedioEnterty_after.getDateStr().substring(0, 11);
        }

        if (list.size() == 1) {
            albumHolder.textDate.setVisibility(View.VISIBLE);
            albumHolder.textDate.setText(date_current);
        }

        // The header shows when the previous row's day key differs from this one: if rows 2 and 3
        // differ in their first 11 characters, row 3 shows its day. Otherwise only position 0
        // shows it. Every other case sets GONE because recycled holders may still be VISIBLE from
        // an earlier row.
        if (!date_pre.equals("") && !date_pre.equals(date_current)) {

            albumHolder.textDate.setVisibility(View.VISIBLE);
            albumHolder.textDate.setText(date_current);
        } else {

            if (position == 0) {
                albumHolder.textDate.setVisibility(View.VISIBLE);
                albumHolder.textDate.setText(date_current);
            } else {
                if (position == list.size() - 1) {
                    albumHolder.textDate.setVisibility(View.GONE);
                } else {
                    albumHolder.textDate.setVisibility(View.GONE);
                }

            }

        }

        // The first row hides the timeline line above it and the last row hides the line below.
        // INVISIBLE rather than GONE keeps the row's layout size unchanged.
        if (position == 0) {
            albumHolder.top_line.setVisibility(View.INVISIBLE);
        } else {
            albumHolder.top_line.setVisibility(View.VISIBLE);
        }

        if (position == list.size() - 1) {
            albumHolder.bottom_line.setVisibility(View.INVISIBLE);
        } else {
            albumHolder.bottom_line.setVisibility(View.VISIBLE);
        }

        // Loads through Universal Image Loader's singleton with the app's shared display options,
        // targeting the holder's ImageView so a recycled row gets the new image.
        ImageLoader.getInstance().displayImage(vedioEnterty.getImgUrl(), albumHolder
                .imgPic, CarehubApplication.defaultAlertsDisPlayImageOptions());

        albumHolder.imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        albumHolder.deviceName.setText(vedioEnterty.getDeviceUserName());
        albumHolder.CreateTime.setText(vedioEnterty.getDateStr().substring(11, 16));
        albumHolder.vedioLegth.setText(vedioEnterty.getTimes());
        // A view keeps only one click listener, so this one replaces the empty listener set just
        // above it.
        albumHolder.imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShowActivity.class);
                intent.putExtra("videoUrl", vedioEnterty.getVideoUrl());
                intent.putExtra("imguUrl", vedioEnterty.getImgUrl());
                intent.putExtra("showType", "2");
                intent.putExtra("id", vedioEnterty.getVideoId());
                mContext.startActivity(intent);
            }
        });
        albumHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured at bind time, so it matches list only until rows
                // shift without a rebind.
                mContext.getUIHandler().send(700, new Integer(position));

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Looks up the row's views once per inflated layout so that binding reuses them.
     */
    private static class AlbumHolder extends RecyclerView.ViewHolder {

        private TextView textDate;
        private TextView CreateTime, vedioLegth;
        private LinearLayout deleteLayout;
        private ImageView imgPic, img_point;
        private View top_line, bottom_line;
        private TextView tvType;
        private TextView deviceName;

        public AlbumHolder(View itemView) {
            super(itemView);
            textDate = (TextView) itemView.findViewById(R.id.textDate);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.deleteLayout);
            CreateTime = (TextView) itemView.findViewById(R.id.CreateTime);
            top_line = itemView.findViewById(R.id.top_line);
            img_point = (ImageView) itemView.findViewById(R.id.img_point);
            bottom_line = itemView.findViewById(R.id.bottom_line);
            imgPic = (ImageView) itemView.findViewById(R.id.imgPic);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            deviceName = (TextView) itemView.findViewById(R.id.deviceName);
            vedioLegth = (TextView) itemView.findViewById(R.id.vedioLegth);
        }
    }
}
