// Stand-in for the obfuscated logger library's printer: the adapters added to O0000Ooo are handed
// to com.orhanobut:logger's Logger, which formats and dispatches each line.
package O000000o.O000000o.O000000o.O000000o;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Printer;

import java.util.ArrayList;
import java.util.List;

public class O0000o0 {
    public final List<O0000OOo> O0000Ooo = new ArrayList<O0000OOo>() {
        @Override
        public boolean add(O0000OOo adapter) {
            Logger.addLogAdapter(adapter);
            return super.add(adapter);
        }
    };
    final String tag;

    O0000o0(String tag) {
        this.tag = tag;
    }

    public void O000000o(int priority, Throwable throwable, String message, Object... args) {
        Printer printer = Logger.t(tag);
        switch (priority) {
            case Logger.VERBOSE: printer.v(message, args); break;
            case Logger.DEBUG: printer.d(message, args); break;
            case Logger.INFO: printer.i(message, args); break;
            case Logger.WARN: printer.w(message, args); break;
            case Logger.ERROR: printer.e(throwable, message, args); break;
            default: printer.wtf(message, args);
        }
    }
}
