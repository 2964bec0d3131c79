/*
 * Cuts a name at the first occurrence of a marker: "a.tar.gz" with "." gives "a".
 */
package star.starcadbatch.common.filesystem;

public class Utils {

    static public String getNameMinusExtension(String fileName, String minus) {
        int end = fileName.indexOf(minus);
        if (0 > end) {
            return fileName;
        } else {
            return fileName.substring(0, end);
        }
    }


}
