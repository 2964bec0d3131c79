/*
 * Runs one external command through ProcessBuilder and records how it ended. Callers set the
 * command, environment, working directory and wait time, call execute, then read isError,
 * getErrorMessage, getBatchErrorCode, getStdout and getStderr. execute builds the child's
 * environment, starts RuntimeBufferedOutput readers on its stdout and stderr, and polls for the
 * exit every five seconds until the child exits or the wait time runs out. A nonzero exit or a
 * timeout leaves a nonempty error message, which fires the optional Destroy callback.
 */
package star.starcadbatch.common.tools;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Map;

import star.base.neo.NeoSystemOut;
import star.common.StarTestEnv;
import star.starcadbatch.common.StarCadBatchErrorCode;

public class RuntimeCommand {
    /**
     * Turns false when execute catches any exception; read through isExecuted.
     */
    private boolean execute = true;
    /**
     * Empty means success, because isError only tests whether this text is nonempty.
     */
    private String errorMessage = "";
    /**
     * Caller-supplied variables, added after the system ones so they win on duplicate keys.
     */
    private Map<String, String> environment = new Hashtable<String, String>();
    private Map<String, String> processBuilderEnv = new Hashtable<String, String>();
    private File runtimeDir = new File(System.getProperty("user.dir"));
    private String[] command = new String[0];
    private Process process = null;
    private boolean systemEnv = false; // inherit system environment for all processes
    /**
     * A value of 0 disables the timeout in both execute and waitForExitStatus.
     */
    private int waitTime = 5 * 60 * 1000; // 5 minutes in milli
    /**
     * Set on timeout; execute then closes only the child's stdin before destroying it.
     */
    private boolean waitTimeExpired = false;
    private Destroy destroy = null;
    /**
     * Built on no stream, so getStdout and getStderr return empty text before execute replaces
     * these readers.
     */
    private RuntimeBufferedOutput stdout = new RuntimeBufferedOutput(null);
    private RuntimeBufferedOutput stderr = new RuntimeBufferedOutput(null);
    /**
     * Stays SUCCESS unless the child exits nonzero; a timeout leaves it unchanged.
     */
    private StarCadBatchErrorCode errorCode = StarCadBatchErrorCode.SUCCESS;

    public Process getProcess() {

        return process;
    }

    public void setDestroy(Destroy d) {

        destroy = d;
    }

    public void execute() {

        //sanity check on command
        if (getCmd() == null ||
                getCmd().length < 1) {
            // Thrown before the try, so the caller gets this exception instead of an error
            // message.
            throw new RuntimeException("Invalid command");
        }

        try {

            ProcessBuilder pb = new ProcessBuilder(getCmd());
            // The builder's own live environment map is kept, so later puts go straight into the
            // child's environment. It starts as a copy of the system's, so it is emptied first.
            pb.environment().clear();
            setProcessBuilderEnv(pb.environment());

            // System variables go in first, so the caller's map, added next, overrides them;
            // without systemEnv the child sees only the caller's variables.
            if (isSystemEnv()) addToProcessBuilderEnv(System.getenv());
            addToProcessBuilderEnv(getEnvironment());
            pb.directory(getRuntimeDir());
            NeoSystemOut.println("Running system command: " + getCommandString());
            NeoSystemOut.println("CWD set to: " + pb.directory());
            if (getWaitTime() == 0) {
                NeoSystemOut.println("Runtime will not expire");
            } else {
                NeoSystemOut.println("Runtime set to expired after : " + getWaitTime() + " ms");
            }

            // The readers are attached right after start and started at once, so output is
            // collected while the child runs.
            process = pb.start();
            stdout = new RuntimeBufferedOutput(process.getInputStream());
            stderr = new RuntimeBufferedOutput(process.getErrorStream());
            stdout.start();
            stderr.start();

            //if in developer's test mode, write a batch file
            if (System.getProperty("star.startest") != null) {
                // The file holds one set line per child variable, followed by the command string.
                File f = new File(StarTestEnv.getSingleton().getWorkPath(), "starcadbatch.bat");
                BatchFile batchFile = new BatchFile(f);
                NeoSystemOut.println("Writing a batch file: ", f.getCanonicalPath());
                for (Map.Entry<String, String> entry : getProcessBuilderEnv().entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    batchFile.println("set " + name + "=" + value);
                }

                batchFile.println(getCommandString());
                batchFile.close();
            }
            // stderr is passed so that its text starts the error message on a nonzero exit.
            waitForExitStatus(process, stderr);

        } catch (Exception e) {
            // Reached by launch failures and by the RuntimeException that waitForExitStatus throws
            // for a nonzero exit, whose message is kept unchanged.
            execute = false;
            errorMessage = e.getMessage();
            e.printStackTrace();
        } finally {
            if (isError()) {
                //notify destroy thread
                if (destroy != null) {
                    destroy.kill();
                }
            }

            // stdout and stderr are closed only when the wait did not time out; destroy runs even
            // after a normal exit and ends a child that outlived the wait time.
            if (process != null) {
                close(process.getOutputStream());
                if (!waitTimeExpired) {
                    close(process.getInputStream());
                    close(process.getErrorStream());
                }
                process.destroy();
            }
            // Guarded so that a printing failure cannot raise a new exception out of finally.
            try {
                NeoSystemOut.println("\n--- STDOUT from batch command---\n");
                NeoSystemOut.println(getStdout());
                NeoSystemOut.println("--- STDERR from batch command---\n");
                NeoSystemOut.println(getStderr());
                NeoSystemOut.println("--- END STDERR from batch command---\n");
            } catch (Exception e) {
                NeoSystemOut.println("Caught exception while printing output streams: " + e.toString());
                for (StackTraceElement ste : e.getStackTrace()) {
                    NeoSystemOut.println("  " + ste.toString());
                }
            }
        }

    }

    public String getStdout() {
        return stdout.getOutput();
    }

    public String getStderr() {
        return stderr.getOutput();
    }

    /**
     * exitValue throws IllegalThreadStateException while the child runs, so each failed check
     * sleeps five seconds and retries: the default 300000 ms gives about 60 checks. The limit is
     * tested only between sleeps, so a 5 ms wait checks once, sleeps 5 s and expires. A timeout
     * throws nothing and only sets the message and flag.
     */
    private void waitForExitStatus(Process process, RuntimeBufferedOutput rbo) throws InterruptedException {

        long start = System.currentTimeMillis();
        long current = System.currentTimeMillis();
        long expired = start + getWaitTime();
        final boolean noTimeOut = (getWaitTime() == 0);
        while (noTimeOut || current < expired) {
            int exitCode;

            try {
                exitCode = process.exitValue();
                // Both readers are joined so the output of the ended process is complete.
                stdout.join();
                stderr.join();

                if (exitCode != 0) {
                    // A nonzero exit code is the number of a StarCadBatchErrorCode; an unlisted
                    // one gives null.
                    StarCadBatchErrorCode ecode = StarCadBatchErrorCode.getEnum(exitCode);
                    setBatchErrorCode(ecode);
                    try {
                        setErrorMessage(rbo.getOutput() + "\n\"" + getCommandString() + "\"" + " failed with error code " + ecode + "\n");
                    } catch (Exception e) {
                        // ignore exceptions getting the command string
                    }

                    throw new RuntimeException(getErrorMessage());
                }
                // Exit code 0 leaves the error message untouched, so isError stays false.
                return;
            } catch (IllegalThreadStateException e) {

            }

            Thread.sleep(5000L); //sleep it off
            current = System.currentTimeMillis();
        }

        setErrorMessage("Runtime expired : " + getWaitTime() + "ms");
        waitTimeExpired = true;
    }

    /**
     * Inside execute this map is the builder's environment, so each put reaches the child.
     */
    private void addToProcessBuilderEnv(Map<String, String> variables) {

        for (Map.Entry<String, String> entry : variables.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            processBuilderEnv.put(key, value);
        }
    }

    /**
     * A failed close is printed and also fires the Destroy callback.
     */
    private void close(Closeable c) {

        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
                destroy.kill();
            }
        }
    }

    protected boolean isExecuted() {
        return execute;
    }

    public void setCmd(final String... cmd) {
        command = cmd;
    }

    /**
     * The old arguments come first and the new ones follow: {"java"} plus "-version" gives
     * {"java", "-version"}.
     */
    public void appendCmd(final String... cmd) {

        java.util.ArrayList<String> list = new java.util.ArrayList<String>();
        for (String s : command) list.add(s);
        for (String s : cmd) list.add(s);
        command = list.toArray(cmd);
    }

    public String[] getCmd() {
        return command;
    }

    public StarCadBatchErrorCode getBatchErrorCode() {

        return errorCode;
    }

    public void setBatchErrorCode(StarCadBatchErrorCode error) {
        errorCode = error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isError() {
        return (errorMessage.length() > 0);
    }

    public Map<String, String> getEnvironment() {
        return environment;
    }

    /**
     * Replaces the whole map; the key/value overload adds to whichever map is current.
     */
    public void setEnvironment(Map<String, String> environment) {
        this.environment = environment;
    }

    public void setEnvironment(String key, String value) {
        environment.put(key, value);
    }

    public File getRuntimeDir() {
        return runtimeDir;
    }

    public void setRuntimeDir(File runtimeDir) {
        this.runtimeDir = runtimeDir;
    }

    public boolean isSystemEnv() {
        return systemEnv;
    }

    public void setSystemEnv(boolean systemEnv) {
        this.systemEnv = systemEnv;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTimeInMilliSec) {
        waitTime = waitTimeInMilliSec;
    }

    public Map<String, String> getProcessBuilderEnv() {
        return processBuilderEnv;
    }

    public void setProcessBuilderEnv(Map<String, String> processBuilderEnv) {
        this.processBuilderEnv = processBuilderEnv;
    }

    /**
     * Builds display text: each argument is followed by ", " until "--encoded" has been added, and
     * each later one is Base64-decoded and followed by a space. {"tool", "--encoded", X} gives
     * "tool, --encoded, " plus decoded X and a space.
     */
    public String getCommandString() throws Exception {

        String s = "";
        boolean isEncoded = false;
        for (String cmd : getCmd()) {

            if (isEncoded) {
                try {
                    s += Base64Utils.decodeBase64(cmd) + " ";
                } catch (Exception e) {
                    throw e;
                }
            } else {
                s += cmd + ", ";
            }

            // The flag is set after appending, so "--encoded" itself is shown as it is.
            if (cmd.equals("--encoded")) {
                isEncoded = true;
            }
        }

        return s;
    }

    /**
     * Wraps a new FileOutputStream, so an existing file is overwritten.
     */
    private class BatchFile extends PrintStream {

        public BatchFile(File f) throws FileNotFoundException {
            super(new FileOutputStream(f));
        }
    }

    /**
     * Setting star.startest makes execute also write the batch file. The 5 ms wait time means the
     * run times out unless the child has exited at the first check.
     */
    public static void main(String[] args) {

        System.setProperty("star.home", new File("..").getAbsolutePath());
        System.setProperty("star.startest", "true");

        RuntimeCommand sc = new RuntimeCommand();
        sc.setSystemEnv(true);
        sc.setWaitTime(5);
        sc.setCmd("/home/builder/devgit/client/jdk/linux-x86_64/jdk1.6.0_31/bin/java", "-version");
        sc.execute();
        if (sc.isError()) {
            throw new RuntimeException(sc.getErrorMessage());
        }

    }
}
