// Stand-in for the unserved Decoder.BASE64Decoder (a sun.misc-style Base64 decoder jar), written
// over java.util.Base64; line breaks and other whitespace in the input are skipped.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
