// Stands in for the obfuscated RxJava 2 subset (BiConsumer).
package O00000Oo.O000000o.O00000o;

public interface O00000Oo_2<A, B> {
    void accept(A a, B b) throws Exception;
}
