// Stand-in for the B4A runtime, which no registry serves.
package anywheresoftware.b4a.agraham.encryption;

import java.io.UnsupportedEncodingException;

public class Base64 {
    /** the text that the Base64 string encodes in that charset */
    public String DecodeStoS(String data, String charset) throws UnsupportedEncodingException {
        return new String(java.util.Base64.getDecoder().decode(data), charset);
    }
}
