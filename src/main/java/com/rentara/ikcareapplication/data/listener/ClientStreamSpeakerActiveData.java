/*
 * Typed to StreamSpeakerActiveKBP, but its loadDataRunning makes no client call, so running it
 * sends nothing.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.StreamSpeakerActiveKBP;

public class ClientStreamSpeakerActiveData extends BaseData<StreamSpeakerActiveKBP>{

    @Override
    protected void loadDataRunning() {
    }

}
