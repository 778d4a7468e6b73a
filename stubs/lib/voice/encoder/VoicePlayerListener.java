package voice.encoder;

/**
 * Stand-in for the sound-wave Wi-Fi pairing library's VoicePlayerListener: told, on the player's
 * own thread, when a play starts and when it has ended.
 */
public interface VoicePlayerListener {

    void onPlayStart(VoicePlayer player);

    void onPlayEnd(VoicePlayer player);
}
