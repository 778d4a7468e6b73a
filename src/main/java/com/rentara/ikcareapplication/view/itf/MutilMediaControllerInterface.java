/*
 * Controller contract for a media session: closing, sending an invite with name, talk-back flag
 * and token, lifecycle, voice and speaking.
 */
package com.rentara.ikcareapplication.view.itf;

public interface MutilMediaControllerInterface extends CloseInterface{

    void close();

    void closeInvite();

    boolean invite(String dbName, int isTalkBack, String token);

    void onResume();

    void onPause();

    void stopVoice();

    void startVoice(String path);

    void startSpeak();

    void stopSpeak();

}
