/*
 * Holds ServiceAddress server entries in an ArrayList; the list is stored by reference and may be
 * null.
 */
package com.rentara.ikcareapplication.kbp;

import com.rentara.ikcareapplication.bean.ServiceAddress;

import java.util.ArrayList;

public class GetSrvAddrKBP extends SuperKBP{
    //服务器列表
    private ArrayList<ServiceAddress> addressList;

    public ArrayList<ServiceAddress> getAddressList() {
        return addressList;
    }

    public void setAddressList(ArrayList<ServiceAddress> addressList) {
        this.addressList = addressList;
    }
}
