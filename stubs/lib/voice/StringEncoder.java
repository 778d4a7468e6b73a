package voice;

/**
 * Stand-in for the sound-wave Wi-Fi pairing library's StringEncoder (the library can't be had
 * here): how DataEncoder turns text into bytes, and bytes back into text.
 */
public interface StringEncoder {

    byte[] string2Bytes(String s);

    String bytes2String(byte[] bytes, int off, int len);
}
