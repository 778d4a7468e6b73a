package com.rentara.ikcareapplication.kbp;

import com.rentara.ikcareapplication.bean.ui.WifiBean;
import java.util.List;

/**
 * The Wi-Fi networks a device sees (reply to ClientGetDevWifiList).
 */
public class NotifyDevWifiKBP extends SuperKBP {

    private List<WifiBean> wifis;

    public List<WifiBean> getWifis() {
        return wifis;
    }
}
