package voice.encoder;

import voice.StringEncoder;

/**
 * Stand-in for the sound-wave Wi-Fi pairing library's DataEncoder (the library and its native part
 * can't be had here). Its scheme is this stand-in's own, and the care hub stand-in decodes it:
 * encodeZSSSIDWiFi(ssid, pwd, userId) takes the bytes that the StringEncoder set by
 * setStringEncoder makes of userId + "\n" + ssid + "\n" + pwd (the app's gives UTF-8), writes them
 * as lower-case hex and splits that into chunks of at most 58 hex chars. Block i is the hex digit
 * of i, the hex digit of the block count, then chunk i. More than 4 blocks throws
 * RuntimeException("too much blocks"). VoicePlayer sounds the blocks.
 */
public class DataEncoder {

    private static final int CHUNK = 58;
    private static final int MAX_BLOCKS = 4;

    private static StringEncoder stringEncoder;

    public static void setStringEncoder(StringEncoder encoder) {
        stringEncoder = encoder;
    }

    public static String[] encodeZSSSIDWiFi(String ssid, String pwd, String userId) {
        byte[] bytes = stringEncoder.string2Bytes(userId + "\n" + ssid + "\n" + pwd);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        int count = (hex.length() + CHUNK - 1) / CHUNK;
        if (count > MAX_BLOCKS) {
            throw new RuntimeException("too much blocks");
        }
        String[] blocks = new String[count];
        for (int i = 0; i < count; i++) {
            blocks[i] = "" + Character.forDigit(i, 16) + Character.forDigit(count, 16)
                    + hex.substring(i * CHUNK, Math.min(hex.length(), (i + 1) * CHUNK));
        }
        return blocks;
    }
}
