// Stands in for the obfuscated RxJava 2 subset (Observer).
package O00000Oo.O000000o;

public interface O0000O0o_2<T> {
    void O000000o(O00000Oo.O000000o.O00000Oo.O00000Oo_2 d);

    void O0000Ooo(T t);

    void onError(Throwable e);

    void onComplete();
}
