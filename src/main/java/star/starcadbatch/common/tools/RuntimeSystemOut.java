package star.starcadbatch.common.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import star.base.neo.NeoSystemOut;

/**
 * Thread that reads a process stream line by line and passes each line to cout
 */
public class RuntimeSystemOut extends Thread {

    private InputStream is;

    /**
     * The stream may be null for an output that is never started.
     */
    public RuntimeSystemOut(InputStream is) {
        this.is = is;
    }

    public void run() {

        try {
            // The reader decodes with the platform's default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            // readLine gives null at end of stream, which ends the thread once the process closes
            // this output.
            while ((line = reader.readLine()) != null) {
                cout(line);
            }
        } catch (IOException e) {
            // the stream was closed when the process ended
        }
    }

    /**
     * Subclasses can override this to send lines somewhere other than NeoSystemOut.
     */
    protected void cout(String line) {
        NeoSystemOut.println(line);
    }

}
