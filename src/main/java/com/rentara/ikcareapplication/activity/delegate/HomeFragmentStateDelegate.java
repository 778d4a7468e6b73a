/*
 * Fragment delegate that keeps home-screen flags for an incoming call, recording playback and
 * capture, plus the selected left-menu entry, so they can be read back later. It only stores and
 * returns values: the flags start false and the menu entry starts null until a setter runs.
 */
package com.rentara.ikcareapplication.activity.delegate;

import com.rentara.ikcareapplication.activity.home.HomeFragment;

/**
 * 用于缓存HOMEFragement的状态
 */

public class HomeFragmentStateDelegate extends FragmentDelegate{

    private boolean isCalling;//是否处于 来电时状态
    private boolean isRecording;//是否处于 播放录音状态
    private boolean isCaptureing;//是否处于 抓拍状态

    /**
     * Null until setMenustate is called, so callers must handle the unset case.
     */
    private HomeFragment.MENUSTATE menustate;//记录用户 在操作左侧 菜单时 选中的 content 如 视屏直播


    public boolean isCalling() {
        return isCalling;
    }

    public void setCalling(boolean calling) {
        isCalling = calling;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public boolean isCaptureing() {
        return isCaptureing;
    }

    public void setCaptureing(boolean captureing) {
        isCaptureing = captureing;
    }

    public HomeFragment.MENUSTATE getMenustate() {
        return menustate;
    }

    public void setMenustate(HomeFragment.MENUSTATE menustate) {
        this.menustate = menustate;
    }
}
