/*
 * Shows reminders as rows with a name, a "times/days" summary, a play button, a delete area and,
 * in multi-select mode, a check mark. Clicks are posted to the activity's UI handler: the play
 * button sends 600 with the stored RecordRing, or 1000 with the reminder when none is stored, and
 * delete sends 700 with the row index. Tapping the row body opens RemindersSelectActivity, or
 * toggles the row's flag while multi-select is on, unless the group is not the user's own. The
 * activity supplies flags through setFlags and switches modes with showCheck and hideCheck.
 */
package com.rentara.ikcareapplication.activity.home.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentara.db.RecordRing;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.home.RemindersSelectActivity;
import com.rentara.ikcareapplication.bean.WeekDay;
import com.rentara.ikcareapplication.bean.alertbean.ReminderBean;
import com.rentara.ikcareapplication.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class ReminderVoiceAdapter extends RecyclerView.Adapter {

    private BaseActivity context;
    private ArrayList<ReminderBean> reminderBeans;
    /**
     * A scratch buffer that list2Descs clears on each call, so it holds only the day names of the
     * row bound last.
     */
    private ArrayList<String> descs = new ArrayList<String>();
    private ArrayList<Boolean> plays;
    /**
     * Holds one Boolean per reminder, read by position. It must be set, and be as long as
     * reminderBeans, before multi-select rows are bound or tapped.
     */
    private ArrayList<Boolean> flags;
    private boolean isShowDeleteSelect = false;
    /**
     * Nothing here clears this once playEnd sets it, so every later bind also deselects the play
     * button.
     */
    private boolean isPlayEnd = false;
    private UserGroupBean userGroupBean;

    public void setPlays(ArrayList<Boolean> plays) {
        this.plays = plays;
    }

    public void setFlags(ArrayList<Boolean> flags) {
        this.flags = flags;
    }

    public void setUserGroupBean(UserGroupBean userGroupBean) {
        this.userGroupBean = userGroupBean;
    }

    public ReminderVoiceAdapter(ArrayList<ReminderBean> list, BaseActivity Mcontext) {
        this.context = Mcontext;
        this.reminderBeans = list;
        descs.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.reminder_item, parent, false);
        return new VoiceAdapter(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final VoiceAdapter voiceAdapter = (VoiceAdapter) holder;
        final ReminderBean reminderBean = reminderBeans.get(position);


        // Looked up on every bind by the reminder's voice URL; the play listener captures the
        // result, which may be null.
        final RecordRing bean = BaseActivity.mDataBase.selectRecordRingByUrl(reminderBean.getReminderVoiceUrl());

        if (isPlayEnd) {
            voiceAdapter.imgPlayvoice.setSelected(false);
        }

        //如果音乐本地没有 就取本地下载
        voiceAdapter.imgPlayvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is set at once and is cleared only by a rebind after playEnd.
                voiceAdapter.imgPlayvoice.setSelected(true);

                if (bean != null) {
                    context.getUIHandler().send(600, bean);
                } else {
                    context.getUIHandler().send(1000, reminderBean);
                }


            }
        });
        voiceAdapter.textReminder.setText(reminderBean.getReminderName());
        voiceAdapter.reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null userGroupBean skips the ownership check and allows editing;
                // getIsMineGroup() returning 0 blocks it.
                if (userGroupBean != null) {
                    if (userGroupBean.getIsMineGroup() == 0) {
                        // 不是自己的群   不允许编辑
                        context.showAdimDialog();
                        return;
                    }
                }

                if (isShowDeleteSelect) {
                    selectMessage(position);
                } else {
                    // Passes update, the row index and the whole list. Putting the ArrayList as an
                    // extra serializes it, so each ReminderBean must be serializable.
                    Intent intent = new Intent(context, RemindersSelectActivity.class);
                    intent.putExtra("update", true);
                    intent.putExtra("position", position);
                    intent.putExtra("reminders", reminderBeans);
                    intent.putExtra("userGroup", userGroupBean);
                    context.startActivity(intent);
                }
            }
        });
        voiceAdapter.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.getUIHandler().send(700, new Integer(position));
            }
        });


        // Rebuilt on every bind from the reminder's weeks and times.
        voiceAdapter.textTime.setText(list2Descs(position));

        // Both branches set the arrow and the check, so a recycled row never keeps the other
        // mode's state.
        if (isShowDeleteSelect) {
            voiceAdapter.imgArrowRight.setVisibility(View.GONE);
            voiceAdapter.img_delete_check.setVisibility(View.VISIBLE);

            if (flags.get(position)) {
                voiceAdapter.img_delete_check.setSelected(true);

            } else {
                voiceAdapter.img_delete_check.setSelected(false);
            }
        } else {
            voiceAdapter.imgArrowRight.setVisibility(View.VISIBLE);
            voiceAdapter.img_delete_check.setVisibility(View.GONE);
        }

    }

    public void playEnd() {
        isPlayEnd = true;
        notifyDataSetChanged();
    }

    /**
     * Rebinding every row swaps the arrow for the check mark; each bind then reads flags at its
     * position.
     */
    public void showCheck() {
        // 显示多选
        isShowDeleteSelect = true;
        notifyDataSetChanged();
    }

    public void hideCheck() {
        // 隐藏多选
        isShowDeleteSelect = false;
        notifyDataSetChanged();
    }

    private void selectMessage(int poition) {

        Boolean isFlag = flags.get(poition);

        flags.set(poition, !isFlag);

        // Rebinds only the tapped row, which redraws its check from the toggled flag.
        notifyItemChanged(poition);
    }

    /**
     * Returns the times and then the days, joined by "/". getWeeks() must parse as an int,
     * otherwise a NumberFormatException is thrown. WeekDay.haveDays turns it into days, and
     * Constant.dates maps each day number, as a string, to a string resource. For example, times
     * "08:30:00" and "20:00:00" with resources "Mon" and "Wed" give "08:30,20:00/Mon,Wed". Empty
     * lists give "/".
     */
    private String list2Descs(int positon) {
        String descweek = "";
        String desctimes = "";
        descs.clear();
        String desc = "";
        if (reminderBeans != null) {
            // 获取周期
            int w = Integer.parseInt(reminderBeans.get(positon).getWeeks());
            List<ReminderBean.ReminderTime> reminderTimes = reminderBeans.get(positon).getReminderTimes();
            ArrayList<WeekDay> weekDaysArraylist = WeekDay.haveDays(w);
            for (WeekDay weekDay : weekDaysArraylist) {
                descs.add(context.getResources().getString(Constant.dates.get("" + weekDay.getDay())));
            }

            // Joins the day names with commas in the order haveDays returns them.
            for (int i = 0; i < descs.size(); i++) {
                if (i == 0) {
                    descweek = descs.get(i);
                } else {
                    if (i == descs.size() - 1) {
                        if (descs.size() == 1) {
                            descweek = descs.get(i);
                        } else {
                            descweek += "," + descs.get(i);
                        }

                    } else {
                        descweek += "," + descs.get(i);
                    }
                }
            }

            for (int i = 0; i < reminderTimes.size(); i++) {
                // Keeps the first 5 characters of each time, so "08:30:00" becomes "08:30"; a
                // shorter string throws.
                String time = reminderTimes.get(i).getReminderTime().substring(0, 5);
                if (i == 0) {
                    desctimes = time;
                } else {
                    if (i == reminderTimes.size() - 1) {
                        if (reminderTimes.size() - 1 == 0) {
                            desctimes = time;
                        } else {
                            desctimes += "," + time;
                        }
                    } else {
                        desctimes += "," + time;
                    }
                }
            }
            Log.d("descreminder", "-------------------->" + desctimes + "/" + descweek);
            desc = desctimes + "/" + descweek;
        }
        return desc;
    }

    @Override
    public int getItemCount() {
        return reminderBeans.size();
    }

    /**
     * Looks up the row's views once per inflated layout.
     */
    private class VoiceAdapter extends RecyclerView.ViewHolder {
        private ImageView imgPlayvoice;
        private TextView textReminder;
        private TextView textTime;
        private LinearLayout deleteLayout;
        private ImageView imgArrowRight, img_delete_check;
        private RelativeLayout reminder;

        public VoiceAdapter(View itemView) {
            super(itemView);
            imgArrowRight = (ImageView) itemView.findViewById(R.id.imgArrowRight);
            img_delete_check = (ImageView) itemView.findViewById(R.id.img_delete_check);
            imgPlayvoice = (ImageView) itemView.findViewById(R.id.imgPlayvoice);
            textReminder = (TextView) itemView.findViewById(R.id.textReminder);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            reminder = (RelativeLayout) itemView.findViewById(R.id.reminder);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.deleteLayout);

        }
    }
}
