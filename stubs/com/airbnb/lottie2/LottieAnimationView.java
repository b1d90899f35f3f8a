// Stands in for the relocated Lottie view (com.airbnb.lottie2): the served Lottie 4.2.2 view under
// the obfuscated method names the code calls.
package com.airbnb.lottie2;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {
    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void O00000o() {
        playAnimation();
    }

    public void O0000O0o() {
        cancelAnimation();
    }

    public void O00000Oo(boolean loop) {
        loop(loop);
    }

    public void O00000oo() {
        removeAllAnimatorListeners();
    }

    public void O000000o(Animator.AnimatorListener listener) {
        addAnimatorListener(listener);
    }
}
