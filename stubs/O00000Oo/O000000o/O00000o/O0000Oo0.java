// Stands in for the obfuscated RxJava 2 subset (Function).
package O00000Oo.O000000o.O00000o;

public interface O0000Oo0<T, R> {
    R apply(T t) throws Exception;
}
