/*
 * Estimates how many times the text wraps by adding up each character's measured width at the
 * view's text size and counting how often the sum passes the available width, which is the screen
 * width less margins and padding. The count is redone on every draw and read through
 * getTextmyLine.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * @描述:检测文本长度
 */
public class TextViewGetLine extends EmojiconTextView {
    private int m_iTextWidth;
    private int mline;
    private Context mContext;
    private WindowManager wm=null;
    
    public TextViewGetLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
    public TextViewGetLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    public TextViewGetLine(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    // 初始化时获取正文宽度，其实可以设置为常量
    private void init() {
        // 注意：此处获取到的是屏幕宽度
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    	// Uses the display width rather than the parent's, so the estimate assumes the view spans
    	// the screen apart from its margins.
    	m_iTextWidth = wm.getDefaultDisplay().getWidth();     
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas); 
    	 // getLayoutParams获取的其实就是xml中设定的值
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
     // 减去Margin padding
        int textWidth = m_iTextWidth - layoutParams.leftMargin
                - layoutParams.rightMargin - getPaddingLeft()
                - getPaddingRight();
        Paint paint = new Paint();
        paint.setTextSize(this.getTextSize());
        mline = 0;
        // 记录当前叠加的宽度，是否超出一行宽度
        float w_cur = 0;
        // 记录各段话换行次数
        int addLines = 0;
        // 不考虑单个段落超过一行宽度的情况，暂时认为不用分割字段
        for (int i = 0; i < getText().length(); i++) {
            String text = "" + getText().charAt(i);
            // 获取当前字符串的宽度
            float w_text = paint.measureText(text);
            w_cur += w_text;
            // 如果当前选中的字符串宽度超出一行宽度
            if (w_cur > textWidth) {
                // 换行次数++
                addLines++;
                // The sum restarts at zero without carrying over the character that crossed the
                // limit. Text that fits one line gives 0, and text about 2.5 lines wide gives 2.
                w_cur = 0;
            }
        }
        mline +=addLines;
	   }
 // 供外部获取到行数
    public int getTextmyLine() {
        // 0 until the first draw, and afterwards the value from the latest onDraw.
        return mline;
    }
}
