/*
 * Vertical index bar drawing 29 labels in equal bands, top to bottom: an arrow, a star, A to Z and
 * #. onDraw sets the band height that touch handling divides by, so touches rely on a draw having
 * happened. A touch y maps to a band index, clamped to the label range. The listener gets
 * onLetterChanged when the index changes and onTouchReleased on up or cancel. The background turns
 * gray while touched and back to transparent on release.
 */
package com.wellenia.tech.interactor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;

/**
 * Sidebar.
 */
public class TechSidebar extends View {
    // 索引字符: 箭头、星号、26个字母和#
    private String[] letters;
    private Paint paint;
    /**
     * Height of one label band, set in onDraw and used by resolveIndex.
     */
    private float letterHeight;
    private OnChangeIndexListener changeListener;
    /**
     * Last index sent to the listener; set to -1 on each touch down.
     */
    private int lastIndex = 0;
    private Context context;
    public interface OnChangeIndexListener {
        void onLetterChanged(int index, String letter);
        void onTouchReleased();
    }
    public TechSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }
    public void setOnChangIndexListener(OnChangeIndexListener changeListener) {
        this.changeListener = changeListener;
    }
    private void initPaint() {
        letters = new String[]{"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
        // 抗锯齿画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The layout editor preview skips AppConfig, so the paint keeps its default color there.
        if (!isInEditMode()) {
            // Below API 23, getColor takes no theme argument.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                paint.setColor(AppConfig.getContext().getResources().getColor(R.color.font_black));
            } else {
                paint.setColor(AppConfig.getContext().getResources().getColor(R.color.font_black, AppConfig.getContext().getTheme()));
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.font_small_14));
    }
    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 1.获取字母长宽
        float letterX = getWidth() / 2;
        // getHeight() / letters.length is integer division, done before the result becomes a
        // float. Example: 580 px / 29 = 20 px per band.
        letterHeight = getHeight() / letters.length;
        // 2.从下到上依次绘制字母，字母水平居中绘制
        for (int i = letters.length - 1; i > -1; i--) {
            // Label i has its baseline at the bottom of band i. Example: with 20 px bands, "A" at
            // index 2 is drawn at y = 60.
            canvas.drawText(letters[i], letterX, (letterHeight) * (i + 1), paint);
        }
        // Sets the whole view's alpha to 0.6 on each draw.
        this.setAlpha(0.6f);//设置透明度
    }

    /**
     * Clamps to the letter range and calls the listener only when the index changes. ACTION_DOWN
     * resets lastIndex, so every new touch sends a callback. lastIndex moves only while a
     * listener is set.
     */
    private int resolveIndex(MotionEvent event) {
        // Example: y = 45 with 20 px bands gives index 2, which is "A". A touch above or below the
        // bar clamps to 0 or 28.
        int index = (int) (event.getY() / letterHeight);
        if(index<0) index=0;
        if(index>letters.length-1) index = letters.length - 1;
        if (null != changeListener && lastIndex != index) {
            lastIndex = index;
            changeListener.onLetterChanged(index, letters[index]);
            Logger.info("sidebar", letters[index]);
        }
        return index;
    }
    /** 根据不同触点事件来实现 绘制的字母的颜色和背景的切换显示 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean ret = true;
        switch(action){
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(getResources().getColor(R.color.gray));
                // -1 matches no index, so the touch's first position is always reported.
                lastIndex = -1;
                resolveIndex(event);
                break;
            case MotionEvent.ACTION_MOVE:
                resolveIndex(event);
                break;
            case MotionEvent.ACTION_UP:
                setBackgroundColor(getResources().getColor(R.color.transparent));
                if (null != changeListener) {
                    changeListener.onTouchReleased();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(getResources().getColor(R.color.transparent));
                if (null != changeListener) {
                    changeListener.onTouchReleased();
                }
                break;
            default:
                // Any other action goes to the base View; down, move, up and cancel are consumed.
                ret = super.onTouchEvent(event);
                break;
        }
        return ret;// 如果返回值为false 即如果第一次分发事件给了这个view ，后续事件不会再调用
    }
}
