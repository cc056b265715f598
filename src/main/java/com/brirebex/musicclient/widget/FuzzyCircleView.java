/*
 * Draws one white circle centered in the view, chosen by type. Type 0 gives a filled dot with the
 * small radius, and type 1 gives a ring with the large radius and the stroke width, all read from
 * dimension resources; any other type draws nothing. setType stores the type and redraws. The
 * constructor also loads a grow and a shrink animation with fill-after set, so if applied they
 * leave the view at their final transform.
 */
package com.brirebex.musicclient.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brirebex.musicclient.R;

@SuppressLint("DrawAllocation")
public class FuzzyCircleView extends View {

	/**
	 * Field initializers run after the View constructor has set up the context, so getResources()
	 * is available here.
	 */
	private int radius = getResources().getDimensionPixelSize(R.dimen.fuzzy_view_radius); // 中间白色小圆半径
	private int strokeRadius = getResources().getDimensionPixelSize(R.dimen.fuzzy_view_radius1); // 白色大圆圈半径
	private int strokeWidth = getResources().getDimensionPixelSize(R.dimen.fuzzy_view_stroke);

	private int type;// 0为中心小圆，1为大圆圈

	private Animation bigAnimation;
	private Animation smallAnimation;

	public FuzzyCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bigAnimation = AnimationUtils.loadAnimation(context, R.anim.fuzzy_view_anim_big);
		bigAnimation.setFillAfter(true);
		smallAnimation = AnimationUtils.loadAnimation(context, R.anim.fuzzy_view_anim_small);
		smallAnimation.setFillAfter(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		switch (type) {
		case 0:
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
			break;
		case 1:
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, strokeRadius, paint);
			break;
		}
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}
}
