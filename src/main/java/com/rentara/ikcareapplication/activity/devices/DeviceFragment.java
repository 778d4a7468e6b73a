/*
 * Lists the user's device groups in a vertical RecyclerView and reloads them from the local
 * database on a background thread whenever data is initialized or the database reports a group
 * change. The worker fills groupLists under its own lock, drops groups with one fixed name, and
 * sorts by the beans' natural order. It then posts MSG_LIST_CHANGED, and the handler copies the
 * result into adapterGroupLists, the list the adapter holds, and refreshes the view. Because of
 * the two lists, the background query never modifies the list the adapter reads. The listeners
 * registered in onCreate are removed in onDestroy under the same "DeviceFragment" key, and weather
 * changes only redraw the rows.
 */
package com.rentara.ikcareapplication.activity.devices;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.devices.adpter.DeviceAccAdapter;
import com.rentara.ikcareapplication.activity.fragment.BaseFragment;
import com.rentara.ikcareapplication.activity.interfaces.WeatherChange;
import com.rentara.ikcareapplication.activity.interfaces.WeatherChangeRegister;
import com.rentara.ikcareapplication.db.TableChatChange;
import com.rentara.ikcareapplication.db.listener.TelreRexGoupChangeListner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceFragment extends BaseFragment  implements TelreRexGoupChangeListner ,WeatherChange{
    /**
     * Sent by the loader thread once groupLists is ready; handled in onUIHandleMessage.
     */
    private static final int MSG_LIST_CHANGED = 100;
    private RecyclerView devices;//设备列表
    private DeviceAccAdapter deviceAccAdapter;
    /**
     * Written by the worker thread; every access is synchronized on this list itself.
     */
    private ArrayList<UserGroupBean> groupLists = new ArrayList<>();
    /**
     * Changed only in onUIHandleMessage, never by the loader thread.
     */
    private ArrayList<UserGroupBean> adapterGroupLists = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one passed to removeGroupChangeListner in onDestroy.
        BaseActivity.mDataBase.addGroupChangeListner("DeviceFragment",this);
        WeatherChangeRegister.getDefualt().regisWeatherChange(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return   setContentView(R.layout.devices_fragment_layout,container,false);
    }

    @Override
    protected void initView() {
        devices = (RecyclerView) rootView.findViewById(R.id.devices);
        // The adapter keeps this list instance, so later clear and addAll calls change what it
        // shows; assigning a new list to the field would disconnect it.
        deviceAccAdapter = new DeviceAccAdapter(mContext,adapterGroupLists);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext.getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        devices.setAdapter(deviceAccAdapter);
        devices.setLayoutManager(linearLayoutManager);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until initView has run.
        if(deviceAccAdapter!=null){
            deviceAccAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void initData() {

        BaseActivity.mCachedService.execute(new Runnable() {
            @Override
            public void run() {
                // The query runs on mCachedService. If it returns null, no message is posted and
                // the rows shown stay as they were.
                List<UserGroupBean> userGroupBeans = BaseActivity.mDataBase.queryGroupAll();
                if(userGroupBeans!=null){
                    synchronized (groupLists) {
                        groupLists.clear();
                        groupLists.addAll(userGroupBeans);
                        // Filtering happens before sorting, while the lock is still held, so
                        // readers never see the excluded groups.
                        checkHost();
                        Collections.sort(groupLists);
                    }
                    getUIHandler().send(MSG_LIST_CHANGED);
                }
            }
        });

    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initOther() {
    }


    @Override
    protected UserGroupBean getUserGoupBean() {
        return null;
    }

    public void onEventMainThread() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity.mDataBase.removeGroupChangeListner("DeviceFragment",this);
        WeatherChangeRegister.getDefualt().unResitWeatherChange(this);
    }
    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what){
            case MSG_LIST_CHANGED:
                if(deviceAccAdapter!=null){
                    adapterGroupLists.clear();
                    synchronized (groupLists) {
                        // The copy is taken under the lock, so a reload running at the same time
                        // cannot show a half-filled list.
                        adapterGroupLists.addAll(groupLists);
                    }
                    deviceAccAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onGroupChange(TableChatChange chatChange) {
        // Any group change triggers a full reload. Overlapping reloads each replace the list as a
        // whole under the lock.
        initData();
    }
    //检查是主机不显示
    private void checkHost() {
        // Each removal is followed by i--, so the element shifted into index i is checked too.
        // With matches at 0 and 1, removing index 0 sets i to -1, the loop moves i back to 0, and
        // the former index 1 is then checked.
        for(int i=0;i<groupLists.size();i++){
            if(groupLists.get(i).getGroupName().equals("竹信科技")){
                groupLists.remove(i);
                i--;
            }
        }
    }

    @Override
    public void weathChanged() {
        // Only the rows are redrawn; the group list itself is not reloaded.
        deviceAccAdapter.notifyDataSetChanged();
    }
}
