/*
 * Response holding a stream id, the stream server's IP and port, the peer's stream id, and a
 * numeric status with a message, alongside the inherited head.
 */
package com.rentara.ikcareapplication.bean.ui;

public class StreamAnswerAddressBean extends SupperBean {
    private String streamId;
    private String streamServerIp;
    /**
     * The port is kept as a string, so any caller that needs a number must parse it.
     */
    private String streamServerPort;
    private String theOtherStreamId;
    /**
     * status defaults to 0 and msg to null until they are set.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTheOtherStreamId() {
        return theOtherStreamId;
    }

    public void setTheOtherStreamId(String theOtherStreamId) {
        this.theOtherStreamId = theOtherStreamId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamServerIp() {
        return streamServerIp;
    }

    public void setStreamServerIp(String streamServerIp) {
        this.streamServerIp = streamServerIp;
    }

    public String getStreamServerPort() {
        return streamServerPort;
    }

    public void setStreamServerPort(String streamServerPort) {
        this.streamServerPort = streamServerPort;
    }
}
