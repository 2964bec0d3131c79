package star.starcadbatch.common.tools;

import java.io.InputStream;

/**
 * Class to buffer the output stream from the process
 */
public class RuntimeBufferedOutput extends RuntimeSystemOut {

    private StringBuffer sb = new StringBuffer();

    public RuntimeBufferedOutput(InputStream is) {
        super(is);
    }

    /**
     * Each line is still passed to the parent and also kept, with a newline added, so getOutput
     * returns everything the process printed.
     */
    protected void cout(String line) {
        super.cout(line);
        sb.append(line + "\n");
    }

    //return true if there is program output
    public boolean hasOutput() {

        if (sb.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getOutput() {

        return sb.toString();
    }

}
