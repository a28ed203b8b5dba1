/*
 * Fills its whole area with a radial gradient between two colours. The colours, the centre as
 * fractions of the size and the radius as a multiple of the width come from layout attributes. The
 * shader is built in onMeasure from the measured spec sizes, and onDraw paints one rectangle with
 * it.
 */
package com.torneto.geckoinphone;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenlanex.geckoinphone.R;

public class GradientView extends View {
	
	private Paint paint;
	private int startColor, endColor;
	private final float radius;
	private final float centerX,centerY;
	
	public GradientView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		 // Defaults are opaque red to black, radius 1, centred.
		 TypedArray a=context.obtainStyledAttributes(
                 attrs,
                 R.styleable.RadialGradientView,
                 0, 0);
		 startColor=a.getColor(R.styleable.RadialGradientView_startColor,0xFFFF0000);
		 endColor=a.getColor(R.styleable.RadialGradientView_endColor,0xFF000000);
		 // Radius is a multiple of the view width, not of pixels.
		 radius=a.getFloat(R.styleable.RadialGradientView_radius,1F);
		 centerX=a.getFloat(R.styleable.RadialGradientView_centerX,0.5F);
		 centerY=a.getFloat(R.styleable.RadialGradientView_centerY,0.5F);
		 a.recycle();

		 paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		 paint.setDither(true);
	}


	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// With width 400, height 800 and the defaults, the centre is (200, 400) and the radius is
		// 400. Colours past the radius stay at endColor because of CLAMP.
		RadialGradient gradient=new RadialGradient(width *centerX, height*centerY, width *radius,
		            new int[] {startColor,endColor}, null,
		            Shader.TileMode.CLAMP);
		
		paint.setShader(gradient);
	}
	
	/**
	 * Only stores the colour; it reaches the screen when the next onMeasure rebuilds the shader.
	 */
	public void setEndColor(int color){
		this.endColor=color;
	}

	public void setStartColor(int color){
		this.startColor=color;
	}
	
}
