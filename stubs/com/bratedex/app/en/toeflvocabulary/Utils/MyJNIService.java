/*
 * Both instance methods delegate to the static run, and getInstance always returns one shared
 * instance.
 */
package com.bratedex.app.en.toeflvocabulary.Utils;

/**
 * Stand-in for the app's native text service, whose native library is not part of the sources.
 * It decodes nothing: each call hands the bytes back unchanged (an empty array for null).
 */
public class MyJNIService {
    private static final MyJNIService INSTANCE = new MyJNIService();

    public static MyJNIService getInstance() {
        return INSTANCE;
    }

    public static byte[] run(byte[] data) {
        return data == null ? new byte[0] : data;
    }

    public byte[] run1(byte[] data) {
        return run(data);
    }

    public byte[] run2(byte[] data) {
        return run(data);
    }
}
