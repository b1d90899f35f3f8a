// Stands in for the obfuscated RxJava 2 subset (ObservableTransformer).
package O00000Oo.O000000o;

public interface O00000o_2<U, D> {
    O00000o0_2<D> O000000o(O00000Oo_2<U> upstream);
}
