// Stands in for the obfuscated RxJava 2 subset (Consumer).
package O00000Oo.O000000o.O00000o;

public interface O0000OOo<T> {
    void accept(T t) throws Exception;
}
