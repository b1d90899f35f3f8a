// Stands in for the obfuscated RxJava 2 subset (Single); hands on to io.reactivex.Single.
package O00000Oo.O000000o;

import io.reactivex.Single;

public final class O0000o0O_2<T> {
    private final Single<T> single;

    O0000o0O_2(Single<T> single) {
        this.single = single;
    }

    public T OOo0Ooo() {
        return single.blockingGet();
    }
}
