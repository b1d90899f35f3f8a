/*
 * Runs a command with Runtime.exec, waits up to a timeout for its standard output to become
 * readable, then reads it to the end and returns it with a newline after each line. The streams
 * are closed and the process destroyed in finally on every path, including the timeout return.
 */
package com.qihoo.qiotlink.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @Description Shell命令工具类
 */
public class ShellUtils {
    public static String runShellCommand(final String cmd, final boolean forceStopWhenNoOutput, final long timeout) throws IOException {
        Process process = Runtime.getRuntime().exec(cmd);
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = process.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder resultBuilder = new StringBuilder();
            long curTime = System.currentTimeMillis();
            // Polls once a second with timeout in milliseconds, so 3000 gives up after about three
            // or four sleeps and returns the literal string "timeout". The second condition also
            // stops the wait if the clock moves backwards. A command that prints nothing leaves
            // ready() false, so it also ends in timeout.
            while (!bufferedReader.ready()) {
                if ((System.currentTimeMillis() - curTime) > timeout ||
                    curTime > System.currentTimeMillis()) {
                    return "timeout";
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    LogUtils.isDebug();
                }
            }

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // With forceStopWhenNoOutput set to true, the output is still read to the end but
                // not kept, so the result is empty.
                if (!forceStopWhenNoOutput) {
                    resultBuilder.append(line).append("\n");
                }
            }
            return resultBuilder.toString();
        } finally {
            FileUtils.closeQuietly(bufferedReader);
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(process.getErrorStream());
            process.destroy();
        }
    }
}
