// Stand-in for the unserved Decoder.BASE64Encoder (a sun.misc-style Base64 encoder jar), written
// over java.util.Base64.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        // Gives one unbroken line, unlike sun.misc-style encoders, which start a new line every 76
        // characters.
        return Base64.getEncoder().encodeToString(data);
    }
}
