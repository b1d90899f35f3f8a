// Stand-in for the obfuscated logger library's logcat adapter (hands on to com.orhanobut:logger).
package O000000o.O000000o.O000000o.O000000o;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;

public class O00000Oo_2 extends AndroidLogAdapter implements O0000OOo {
    public O00000Oo_2(FormatStrategy formatStrategy) {
        super(formatStrategy);
    }
}
