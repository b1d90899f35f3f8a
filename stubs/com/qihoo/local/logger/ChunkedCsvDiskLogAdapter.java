// Stand-in for the logger library's disk adapter as QILocalLogger calls it, with a folder and a chunk
// size, which com.orhanobut:logger's DiskLogAdapter doesn't take: CSV lines (its CsvFormatStrategy)
// appended to files in diskPath, a new file once one reaches chunkSize bytes.
package com.qihoo.local.logger;

import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ChunkedCsvDiskLogAdapter extends DiskLogAdapter {
    public ChunkedCsvDiskLogAdapter(final String diskPath, final int chunkSize) {
        super(CsvFormatStrategy.newBuilder().logStrategy((priority, tag, message) -> {
            synchronized (ChunkedCsvDiskLogAdapter.class) {
                File dir = new File(diskPath);
                dir.mkdirs();
                int index = 0;
                File file = new File(dir, "logs_0.csv");
                while (file.exists() && file.length() >= chunkSize) {
                    file = new File(dir, "logs_" + ++index + ".csv");
                }
                try (FileWriter writer = new FileWriter(file, true)) {
                    writer.append(message);
                } catch (IOException ignored) {
                }
            }
        }).build());
    }
}
