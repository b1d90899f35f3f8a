// Stand-in for the obfuscated logger library's log adapter (hands on to com.orhanobut:logger).
package O000000o.O000000o.O000000o.O000000o;

import com.orhanobut.logger.LogAdapter;

public interface O0000OOo extends LogAdapter {
}
