// Stands in for the obfuscated RxJava 2 subset (ObservableSource); hands on to io.reactivex.
package O00000Oo.O000000o;

public interface O00000o0_2<T> extends io.reactivex.ObservableSource<T> {
}
