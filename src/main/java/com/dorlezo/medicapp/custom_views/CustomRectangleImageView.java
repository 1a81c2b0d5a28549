/*
 * An ImageView that sets its height from its measured width, depending on screen height and
 * orientation. After the image is drawn, it paints a filled rounded rectangle in a settable hex
 * color over its whole area.
 */
package com.dorlezo.medicapp.custom_views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

public class CustomRectangleImageView extends ImageView {
	private Context ctx;
	private final Paint paint;
	private final RectF r;
	private String color = "#ffffff";
	
	public CustomRectangleImageView(Context context) {
		super(context);
		this.ctx = context;
		paint = new Paint();
		r = new RectF();
	}

	public CustomRectangleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		paint = new Paint();
		r = new RectF();
	}

	public CustomRectangleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.ctx = context;
		paint = new Paint();
		r = new RectF();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The display height is read through the context given at construction or through
		// setContext.
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight(); // deprecated
		int orientation = this.getResources().getConfiguration().orientation;
		
		// Portrait on a display taller than 800 pixels uses three quarters of the width with
		// integer division, so 480 gives 360. Landscape also takes 10 off, so 800 gives 590. Any
		// other case uses the width minus 5.
		if(height > 800 && orientation == Configuration.ORIENTATION_PORTRAIT){
			//height is this much less than wrapping the content
			this.setMeasuredDimension(getMeasuredWidth(), (getMeasuredWidth()-getMeasuredWidth()/4));
		}
		else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			this.setMeasuredDimension(getMeasuredWidth(), (getMeasuredWidth()-getMeasuredWidth()/4-10));
		}
		else{
			this.setMeasuredDimension(getMeasuredWidth(), ((getMeasuredWidth()-5)));
		}
	}
	
	public void setColor(String c){
		this.color = c;
	}
	
	public void setContext(Context c){
		this.ctx = c;
	}
	
	@Override  
	 public void onDraw(Canvas canvas) {  
	  super.onDraw(canvas);
	  // The color string goes through Color.parseColor, so it must be in a form that method
	  // accepts, such as the default #ffffff, or drawing throws IllegalArgumentException.
	  paint.setColor(Color.parseColor(color));
	  paint.setStyle(Paint.Style.FILL_AND_STROKE);
	  paint.setStrokeWidth(10);
	  final float leftx = 0;
	  final float topy = 0;
	  final float rightx = this.getMeasuredWidth();
	  final float bottomy = this.getMeasuredHeight();
	  r.set(leftx, topy, rightx, bottomy);
	  //rounding the rect here regardless
	  canvas.drawRoundRect(r, 20, 20, paint);
	 }
}
