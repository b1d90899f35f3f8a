// Stand-in for the vendor's native video view (QHVCTextureView): a TextureView that keeps the
// player and render state it is given; there is no decoder to draw frames.
package com.qihoo.videocloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.TextureView;

import com.qihoo.videocloud.IQHVCPlayer;

public class QHVCTextureView extends TextureView {
    private IQHVCPlayer player;
    private boolean rendering;
    private float videoRatio;

    public QHVCTextureView(Context context) {
        super(context);
    }

    public QHVCTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(IQHVCPlayer player) {
        this.player = player;
    }

    public void onPlay() {
        rendering = true;
    }

    public void startRender() {
        rendering = true;
    }

    public void stopRender() {
        rendering = false;
    }

    public void pauseSurface() {
        rendering = false;
    }

    public void resumeSurface() {
        rendering = true;
    }

    public void render_proc(long what, long arg) {
    }

    /** The current frame, for snapshots: a frame of the view's size (no decoder draws into it). */
    @Override
    public Bitmap getBitmap() {
        return Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
    }

    public void setVideoRatio(float ratio) {
        videoRatio = ratio;
    }
}
