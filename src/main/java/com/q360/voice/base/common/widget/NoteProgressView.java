/*
 * Builds a loading indicator at construction time: a centred full-size wrapper with a background
 * drawable that holds a half-scale Lottie animation, looping, played from the
 * bluetooth_direct_loading.json asset.
 */
package com.q360.voice.base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.fastconnect.R;

public class NoteProgressView extends RelativeLayout {

    public NoteProgressView(Context context) {
        // Every constructor chains down to the three-argument one, so init runs exactly once for
        // each way the view is created.
        this(context,null);
    }

    public NoteProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NoteProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The wrapper fills this layout and centres its child, the animation view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout wrapView =  new RelativeLayout(context);
        wrapView.setGravity(Gravity.CENTER);
        wrapView.setBackground(ContextCompat.getDrawable(context,R.drawable.drawable_loading));
        wrapView.setLayoutParams(params);
        LottieAnimationView animationView = new LottieAnimationView(context);
        // Half scale shrinks the animation's drawn size inside the wrapper.
        animationView.setScale(0.5f);
        animationView.setAnimation("bluetooth_direct_loading.json");
        animationView.loop(true);
        // Playback starts here and loops with no stop call, so the animation runs as soon as the
        // view is constructed.
        animationView.playAnimation();
        wrapView.addView(animationView);
        addView(wrapView);
    }

}
