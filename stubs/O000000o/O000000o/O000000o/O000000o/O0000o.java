// Stand-in for the obfuscated logger library's pretty format strategy, built from its public
// builder fields (hands on to com.orhanobut:logger's PrettyFormatStrategy).
package O000000o.O000000o.O000000o.O000000o;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogStrategy;
import com.orhanobut.logger.PrettyFormatStrategy;

public class O0000o implements FormatStrategy {
    private final FormatStrategy strategy;

    public O0000o(O000000o_2 builder) {
        strategy = PrettyFormatStrategy.newBuilder().showThreadInfo(builder.O0000o0)
                .methodCount(builder.O0000o00).methodOffset(builder.O0000Oo0)
                .tag(builder.O000000o).logStrategy(builder.O0000o0O).build();
    }

    @Override
    public void log(int priority, String tag, String message) {
        strategy.log(priority, tag, message);
    }

    public static class O000000o_2 {
        public boolean O0000o0 = true;
        public int O0000o00 = 2;
        public int O0000Oo0;
        public String O000000o = "PRETTY_LOGGER";
        public LogStrategy O0000o0O;
    }
}
