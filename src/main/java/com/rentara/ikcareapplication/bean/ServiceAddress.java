/*
 * Serializable record of one network service entry: a note, a port, a host string and a service
 * code, with a toString that prints all four. getDefaultServiceAddress builds a fixed list of
 * three entries. They share one host and differ only in service code and port.
 */
package com.rentara.ikcareapplication.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 服务地址
 * </pre>
 */
public class ServiceAddress implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable, provided field changes
     * stay compatible.
     */
    private static final long serialVersionUID = -3384030691598270240L;
    private String note;
    private int port;
    private String serviceAddr;
    private String serviceCode;
    
    public String getNote() {
        return note;
    }
    
    public void setNote(String note) {
        this.note = note;
    }
    
    public int getPort() {
        return port;
    }
    
    public void setPort(int port) {
        this.port = port;
    }
    
    public String getServiceAddr() {
        return serviceAddr;
    }
    
    public void setServiceAddr(String serviceAddr) {
        this.serviceAddr = serviceAddr;
    }
    
    public String getServiceCode() {
        return serviceCode;
    }
    
    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
    
    @Override
    public String toString() {
        // The string fields are printed in quotes and the port is not. A null field prints as null
        // inside its quotes.
        return "ServiceAddress{"
                + "note='" + note + '\''
                + ", port=" + port
                + ", serviceAddr='" + serviceAddr + '\''
                + ", serviceCode='" + serviceCode + '\''
                + '}';
    }
    
    /**
     * Builds a new list on every call, so callers can change it without affecting later calls. The
     * entries come in the order sip, sip1, mqtt. note is never set and stays null.
     */
    public static ArrayList<ServiceAddress> getDefaultServiceAddress() {
        //获取默认的服务地址
        ArrayList<ServiceAddress> m_serviceAddressList = new ArrayList<>();
        ServiceAddress addr = new ServiceAddress();
        addr.setServiceAddr("203.0.113.10");
        addr.setPort(5060);
        addr.setServiceCode("sip");
        m_serviceAddressList.add(addr);
        ServiceAddress addr1 = new ServiceAddress();
        addr1.setServiceAddr("203.0.113.10");
        addr1.setPort(143);
        addr1.setServiceCode("sip1");
        m_serviceAddressList.add(addr1);
        ServiceAddress addr2 = new ServiceAddress();
        addr2.setServiceAddr("203.0.113.10");
        addr2.setServiceCode("mqtt");
        addr2.setPort(1883);
        m_serviceAddressList.add(addr2);
        return m_serviceAddressList;
    }
}
