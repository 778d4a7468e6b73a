/*
 * Response holder pairing the inherited result head with a list of service addresses; the list is
 * stored and returned as given, possibly null.
 */
package com.rentara.ikcareapplication.bean.ui;

import com.rentara.ikcareapplication.bean.ServiceAddress;

import java.util.ArrayList;

public class ServiceAddressBean extends SupperBean {

    private ArrayList<ServiceAddress> addressList;

    public ArrayList<ServiceAddress> getAddressList() {
        return addressList;
    }

    public void setAddressList(ArrayList<ServiceAddress> addressList) {
        this.addressList = addressList;
    }
}
