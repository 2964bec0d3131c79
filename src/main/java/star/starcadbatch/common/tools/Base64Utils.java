/*
 * Converts text to and from Base64 with the xmlrpc Base64 codec, treating the text as UTF-8.
 */
package star.starcadbatch.common.tools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.xmlrpc.Base64;

public class Base64Utils {

    public static String encodeBase64(String string) throws IOException {

        try {

            return new String(Base64.encode(string.getBytes("UTF8")));

        } catch (UnsupportedEncodingException e) {

            throw e;
        }
    }

    public static String decodeBase64(String string) throws IOException {

        try {

            // The Base64 characters are read in the platform charset, but the result is built as
            // UTF-8.
            return new String(Base64.decode(string.getBytes()), "UTF8");

        } catch (UnsupportedEncodingException e) {

            throw e;
        }
    }
}
