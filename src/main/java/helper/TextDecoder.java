/*
 * A stateless singleton that reads stored text bytes as UTF-8, giving the empty string for both
 * null and empty arrays.
 */
package helper;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Turns the stored text bytes of a word into a string. */
public class TextDecoder {
    private static final TextDecoder INSTANCE = new TextDecoder();

    public static TextDecoder getInstance() {
        return INSTANCE;
    }

    public String decode(byte[] data) {
        if (data == null || data.length == 0)
            return "";
        // Malformed byte sequences become replacement characters rather than an exception.
        return new String(data, StandardCharsets.UTF_8);
    }

    public void preload(List<Integer> indices) {
        // Loads nothing: the table it would load belongs to the hidden text scheme, not written here.
    }
}
