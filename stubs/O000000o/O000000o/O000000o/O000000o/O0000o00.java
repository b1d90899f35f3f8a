// Stand-in for the obfuscated logger library's logcat strategy (hands on to com.orhanobut:logger).
package O000000o.O000000o.O000000o.O000000o;

import com.orhanobut.logger.LogcatLogStrategy;

public class O0000o00 extends LogcatLogStrategy {
}
