// Stands in for the obfuscated RxJava 2 subset (Predicate).
package O00000Oo.O000000o.O00000o;

public interface O0000o00<T> {
    boolean test(T t) throws Exception;
}
