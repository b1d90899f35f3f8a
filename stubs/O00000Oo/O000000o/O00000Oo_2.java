// Stands in for the obfuscated RxJava 2 subset (Observable): the called members, each handing
// on to io.reactivex.Observable.
package O00000Oo.O000000o;

import java.util.List;
import java.util.concurrent.TimeUnit;

import O00000Oo.O000000o.O00000o.O0000OOo;
import O00000Oo.O000000o.O00000o.O0000Oo0;
import O00000Oo.O000000o.O00000o.O0000o00;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public class O00000Oo_2<T> implements O00000o0_2<T> {
    private final Observable<T> source;

    protected O00000Oo_2(Observable<T> source) {
        this.source = source;
    }

    @Override
    public void subscribe(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    public static O00000Oo_2<Long> O000000o(long initialDelay, long period, TimeUnit unit) {
        return new O00000Oo_2<>(Observable.interval(initialDelay, period, unit));
    }

    public static <T> O00000Oo_2<T> O0000oO(T item) {
        return new O00000Oo_2<>(Observable.just(item));
    }

    public static <T> O00000Oo_2<T> OOo0OOO() {
        return new O00000Oo_2<>(Observable.<T>empty());
    }

    public static <T> O00000Oo_2<T> O000000o(Iterable<? extends T> items) {
        return new O00000Oo_2<>(Observable.fromIterable(items));
    }

    public static <T> O00000Oo_2<T> O000000o(O00000o0_2<? extends O00000o0_2<? extends T>> sources) {
        return new O00000Oo_2<>(Observable.concat(Observable.wrap(sources)));
    }

    @SuppressWarnings("unchecked")
    public static <T> O00000Oo_2<T> O000000o(O00000o0_2<? extends T> a, O00000o0_2<? extends T> b) {
        return new O00000Oo_2<>(Observable.merge((O00000o0_2<T>) a, (O00000o0_2<T>) b));
    }

    public final O00000Oo_2<T> O000000o(Scheduler scheduler) {
        return new O00000Oo_2<>(source.observeOn(scheduler));
    }

    public final void O000000o(final O0000O0o_2<T> observer) {
        source.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(final Disposable d) {
                observer.O000000o(new O00000Oo.O000000o.O00000Oo.O00000Oo_2() {
                    @Override
                    public boolean OOo0OoO() {
                        return d.isDisposed();
                    }

                    @Override
                    public void OOo0Oo0() {
                        d.dispose();
                    }
                });
            }

            @Override
            public void onNext(T t) {
                observer.O0000Ooo(t);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
    }

    public final void O000000o(O0000OOo<? super T> consumer) {
        source.subscribe(consumer::accept);
    }

    public final <R> O00000Oo_2<R> O000000o(O00000o_2<T, R> transformer) {
        return new O00000Oo_2<>(Observable.wrap(transformer.O000000o(this)));
    }

    public final <R> O00000Oo_2<R> O000000o(O0000Oo0<? super T, ? extends O00000o0_2<? extends R>> mapper) {
        return new O00000Oo_2<>(source.flatMap(mapper::apply));
    }

    public final O00000Oo_2<List<T>> O000ooo(int count) {
        return new O00000Oo_2<>(source.buffer(count));
    }

    public final <R> O00000Oo_2<R> O00000Oo(O0000Oo0<? super T, ? extends R> mapper) {
        return new O00000Oo_2<>(source.map(mapper::apply));
    }

    public final O0000o0O_2<Boolean> O000000o(O0000o00<? super T> predicate) {
        return new O0000o0O_2<>(source.all(predicate::test));
    }

    public final O0000o0O_2<Boolean> O00000Oo(O0000o00<? super T> predicate) {
        return new O0000o0O_2<>(source.any(predicate::test));
    }

    public final <U> O0000o0O_2<U> O000000o(U initial, O00000Oo.O000000o.O00000o.O00000Oo_2<? super U, ? super T> collector) {
        return new O0000o0O_2<>(source.collectInto(initial, collector::accept));
    }
}
