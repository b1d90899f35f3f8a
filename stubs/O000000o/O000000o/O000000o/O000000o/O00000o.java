// Stand-in for the obfuscated logger library's disk adapter: CSV lines (com.orhanobut:logger's
// CsvFormatStrategy) appended to files in diskPath, a new file once one reaches chunkSize bytes.
package O000000o.O000000o.O000000o.O000000o;

import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class O00000o extends DiskLogAdapter implements O0000OOo {
    public O00000o(final String diskPath, final int chunkSize) {
        super(CsvFormatStrategy.newBuilder().logStrategy((priority, tag, message) -> {
            synchronized (O00000o.class) {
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
