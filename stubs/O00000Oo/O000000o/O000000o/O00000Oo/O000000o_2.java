// Stands in for the obfuscated RxAndroid subset (AndroidSchedulers); hands on to io.reactivex.android.
package O00000Oo.O000000o.O000000o.O00000Oo;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class O000000o_2 {
    public static Scheduler OOo0o00() {
        return AndroidSchedulers.mainThread();
    }
}
