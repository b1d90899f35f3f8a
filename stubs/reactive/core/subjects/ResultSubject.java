// Stands in for the app-local reactive.core subject that carries one permission result; an
// observable (the obfuscated Rx subset) over io.reactivex.subjects.PublishSubject.
package reactive.core.subjects;

import O00000Oo.O000000o.O00000Oo_2;
import io.reactivex.subjects.PublishSubject;

public final class ResultSubject<T> extends O00000Oo_2<T> {
    private final PublishSubject<T> subject;

    private ResultSubject(PublishSubject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    public static <T> ResultSubject<T> create() {
        return new ResultSubject<>(PublishSubject.<T>create());
    }

    public void onNext(T value) {
        subject.onNext(value);
    }

    public void onComplete() {
        subject.onComplete();
    }
}
