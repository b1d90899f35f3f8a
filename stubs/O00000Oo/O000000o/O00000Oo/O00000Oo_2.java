// Stands in for the obfuscated RxJava 2 subset (Disposable).
package O00000Oo.O000000o.O00000Oo;

public interface O00000Oo_2 {
    boolean OOo0OoO();

    void OOo0Oo0();
}
