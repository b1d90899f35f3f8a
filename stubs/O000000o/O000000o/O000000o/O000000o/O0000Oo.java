// Stand-in for the obfuscated logger library's entry point (hands on to com.orhanobut:logger).
package O000000o.O000000o.O000000o.O000000o;

public final class O0000Oo {
    public static O0000o0 O0000Oo = new O0000o0(null);

    public static O0000o0 O00000Oo(String tag) {
        return new O0000o0(tag);
    }
}
