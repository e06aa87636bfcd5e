/*
 * Inflates the recording layout into this RelativeLayout and gathers what a voice recorder view
 * needs: the mic image and hint text, five microphone level drawables, a RecorderHandler bound to
 * this view, and a screen-dim wake lock. Each constructor creates the handler before init, and the
 * fields are protected for use outside this class.
 */
package com.wellenia.tech.interactor.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellenia.tech.R;

/**
 * 录话控制的实现view.
 */
public class TechRecorderView extends RelativeLayout {

    /**
     * Five frames, chat_voice1 to chat_voice5, at indexes 0 to 4.
     */
    protected Drawable[] micDrawables;
    protected ImageView micImage;
    protected TextView hintText;
    protected Handler handler;
    protected PowerManager.WakeLock wakeLock;
    protected Context context;

    public TechRecorderView(Context context) {
        super(context);
        handler = new RecorderHandler(this);
        init(context);
    }

    public TechRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new RecorderHandler(this);
        init(context);
    }

    public TechRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new RecorderHandler(this);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // With this view as root, the layout's children are attached directly, so the findViewById
        // calls just below find them.
        LayoutInflater.from(context).inflate(R.layout.tech_recorder_view, this);
        micImage = (ImageView) findViewById(R.id.mic_image);
        hintText = (TextView) findViewById(R.id.recording_hint);
        micDrawables = new Drawable[]{
                getResources().getDrawable(R.mipmap.chat_voice1),
                getResources().getDrawable(R.mipmap.chat_voice2),
                getResources().getDrawable(R.mipmap.chat_voice3),
                getResources().getDrawable(R.mipmap.chat_voice4),
                getResources().getDrawable(R.mipmap.chat_voice5),
        };
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The wake lock is created here but not acquired; acquiring and releasing it must stay
        // paired.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
    }
}
