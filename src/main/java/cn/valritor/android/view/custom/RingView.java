/*
 * Draws concentric arcs in fixed colours around a centre at getWidth()/2. Each draw resets
 * startAngle to 90 before each ring, drawRing adds one, and the ring's sweep comes from its end
 * argument. Rings whose end is not above the new start angle are skipped. Start and Stop toggle
 * the flags, and onDraw reads them to decide whether to invalidate again.
 */
package cn.valritor.android.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class RingView extends View {
	
    private final Paint paint;
    private final Context context;
    
    int startAngle = 90;
    boolean start = false;
    private boolean stopped = false;
    Object mObject = new Object();

    
    /**
     * Each message handled adds one to startAngle; Start posts one after 500 ms.
     */
    Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			startAngle++;
		}
	};
    
    public RingView(Context context) {
        this(context, null);
    }
    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	start=true;
    	startAngle=90;
    	drawRing(canvas,55, 172, 152, 154,270);
    	start=true;
    	startAngle=90;
		drawRing(canvas,50, 106, 181, 197,200);
		
		start=true;
    	startAngle=90;
    	drawRing(canvas,45, 160, 129, 156,30);
    	
    	start=true;
    	startAngle=90;
		drawRing(canvas,40, 169, 204, 178,160);
		
		super.onDraw(canvas);
		// The last ring sets start again, so the view redraws every frame until Stop is called.
		if(start && !stopped){
			this.invalidate();
		}
    }
    
    private void drawRing(Canvas canvas, int innerCircle, int r, int g, int b, int end) {
		// The vertical centre is also getWidth()/2. The radius is width+1+circleWidth/2, e.g. at
		// density 2 a 55 dp ring gives 110+1+5 = 116 px.
		int centreX = getWidth() / 2;
		int width = dip2px(context, innerCircle);
		int circleWidth = dip2px(context, 5);
		RectF oval = new RectF(centreX - (width + 1 + circleWidth / 2), centreX
		- (width + 1 + circleWidth / 2), width + 1 + circleWidth / 2 + centreX, width + 1 + circleWidth / 2 + centreX);

		if (start) {// Switch to start
			startAngle ++;
		}
		
		// With startAngle at 91, a ring with end 91 or less clears start and returns without
		// drawing; the 30 ring takes this path.
		if(end<=(startAngle %360)){
			start = false;
			return;
		}
		
		paint.setARGB(255, r, g, b);
		paint.setStrokeWidth(2);
		canvas.drawArc(oval, startAngle, end, false, paint);

		paint.setARGB(255, r, g, b);
		paint.setStrokeWidth(circleWidth);
		canvas.drawArc(oval, startAngle, end, false, paint);

		paint.setARGB(255, r, g, b);
		paint.setStrokeWidth(2);
		canvas.drawArc(oval, startAngle, end, false, paint);
	}
    /**
	 * Start the ring
	 */
	public void Start(){
		// Clearing stopped lets onDraw's invalidate loop run again.
		synchronized (mObject) {
			start = true;
			stopped = false;
			this.invalidate();
			mHandler.sendMessageDelayed(mHandler.obtainMessage(), 500);
		}
	}
	/**
	 * Stop The ring
	 */
	public void Stop(){
		synchronized (mObject) {
			start = false;
			stopped = true;
			this.invalidate();
		}
	}
	/** 
     * according to the resolution of mobile phone from dp unit becomes px (pixels)
     */
    public static int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density; 
            // Adding 0.5 rounds positive results to the nearest pixel, e.g. 5 dp at density 1.5
            // gives 7.5 + 0.5 = 8.
            return (int) (dpValue * scale + 0.5f); 
    } 
	
}
