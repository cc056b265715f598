/*
 * Draws oval dots mirrored either side of the view's centre, sized by a selection percentage and
 * animated by the time since selection became positive. Each array holds two halves of six
 * entries: the first half is drawn at alpha 102 and the second at alpha 38, and index 0 of each
 * half stays a fixed-size circle. At selection 0 only two dots appear, left of centre. Otherwise
 * more dots are revealed over the first second, and the colours shift one place each second.
 * setSelection stores the value and requests a redraw, so the animation advances only as frames
 * are drawn.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirebex.musicclient.R;

import java.util.ArrayList;
import java.util.List;

public class RecordView extends View {
	/**
	 * One rectangle and one paint per index, reused on every frame so onDraw allocates nothing.
	 */
	private List<RectF> bounds;
	private List<Paint> paints;

	private int lightColor;
	private int darkColor;
	private int accentColor;

	private float topRadiusMin;
	private float bottomRadiusMin;
	private float topRadius;
	private float bottomRadius;
	private int[] ringSizes;
	private int[] ringXOffsets;
	private int[] ringYOffsets;
	private int[] ringColors;
	private int[] startSizes;
	
	private int elapsedSeconds;
	private int selection;
	/**
	 * The time selection first became positive, or 0 after a frame is drawn at selection 0; the
	 * reveal and colour steps count from it.
	 */
	private long startTime;
	private long elapsedMillis;
	
	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lightColor = 0xfff5f7fa;
		darkColor = 0xffeef1f4;
		accentColor = 0xffeef1f4;
		
		topRadiusMin = getResources().getDimensionPixelSize(R.dimen.circle_top_radios_min);
		bottomRadiusMin = getResources().getDimensionPixelSize(R.dimen.circle_bottom_radios_min);
		topRadius = getResources().getDimensionPixelSize(R.dimen.circle_top_radios);
		bottomRadius = getResources().getDimensionPixelSize(R.dimen.circle_bottom_radios);
		ringSizes = new int[] { 
				getResources().getDimensionPixelSize(R.dimen.recordview_0),
				getResources().getDimensionPixelSize(R.dimen.recordview_1),
				getResources().getDimensionPixelSize(R.dimen.recordview_2),
				getResources().getDimensionPixelSize(R.dimen.recordview_3),
				getResources().getDimensionPixelSize(R.dimen.recordview_4),
				getResources().getDimensionPixelSize(R.dimen.recordview_5),
				
				getResources().getDimensionPixelSize(R.dimen.recordview_0),
				getResources().getDimensionPixelSize(R.dimen.recordview_1),
				getResources().getDimensionPixelSize(R.dimen.recordview_2),
				getResources().getDimensionPixelSize(R.dimen.recordview_3),
				getResources().getDimensionPixelSize(R.dimen.recordview_4),
				getResources().getDimensionPixelSize(R.dimen.recordview_5),
		};
		ringXOffsets = new int[] {
				getResources().getDimensionPixelSize(R.dimen.recordview_x_0),
				getResources().getDimensionPixelSize(R.dimen.recordview_x_1),
				getResources().getDimensionPixelSize(R.dimen.recordview_x_2),
				getResources().getDimensionPixelSize(R.dimen.recordview_x_3),
				getResources().getDimensionPixelSize(R.dimen.recordview_x_4),
				getResources().getDimensionPixelSize(R.dimen.recordview_x_5),
				
				getResources().getDimensionPixelSize(R.dimen.recordview_xs_0),
				getResources().getDimensionPixelSize(R.dimen.recordview_xs_1),
				getResources().getDimensionPixelSize(R.dimen.recordview_xs_2),
				getResources().getDimensionPixelSize(R.dimen.recordview_xs_3),
				getResources().getDimensionPixelSize(R.dimen.recordview_xs_4),
				getResources().getDimensionPixelSize(R.dimen.recordview_xs_5),
		};
		ringYOffsets = new int[] {
				getResources().getDimensionPixelSize(R.dimen.recordview_y_0),
				getResources().getDimensionPixelSize(R.dimen.recordview_y_1),
				getResources().getDimensionPixelSize(R.dimen.recordview_y_2),
				getResources().getDimensionPixelSize(R.dimen.recordview_y_3),
				getResources().getDimensionPixelSize(R.dimen.recordview_y_4),
				getResources().getDimensionPixelSize(R.dimen.recordview_y_5),
				
				getResources().getDimensionPixelSize(R.dimen.recordview_ys_0),
				getResources().getDimensionPixelSize(R.dimen.recordview_ys_1),
				getResources().getDimensionPixelSize(R.dimen.recordview_ys_2),
				getResources().getDimensionPixelSize(R.dimen.recordview_ys_3),
				getResources().getDimensionPixelSize(R.dimen.recordview_ys_4),
				getResources().getDimensionPixelSize(R.dimen.recordview_ys_5),
		};
		ringColors = new int[] {
				0xff1d6fe0,
				0xff1d5ee0,
				0xff1d4ee0,
				0xff1d3ee0,
				0xff1d1de0,
				0xff2d1de0,
				
				0xff1d6fe0,
				0xff1d5ee0,
				0xff1d4ee0,
				0xff1d3ee0,
				0xff1d1de0,
				0xff2d1de0,
		};
		startSizes = new int[] {
				getResources().getDimensionPixelSize(R.dimen.recordview_start_size_0),
				getResources().getDimensionPixelSize(R.dimen.recordview_start_size_1),
				getResources().getDimensionPixelSize(R.dimen.recordview_start_size_2),
				getResources().getDimensionPixelSize(R.dimen.recordview_start_size_3),
				getResources().getDimensionPixelSize(R.dimen.recordview_start_size_4),
				getResources().getDimensionPixelSize(R.dimen.recordview_start_size_5),
				
				getResources().getDimensionPixelSize(R.dimen.recordview_start_sizes_0),
				getResources().getDimensionPixelSize(R.dimen.recordview_start_sizes_1),
				getResources().getDimensionPixelSize(R.dimen.recordview_start_sizes_2),
				getResources().getDimensionPixelSize(R.dimen.recordview_start_sizes_3),
				getResources().getDimensionPixelSize(R.dimen.recordview_start_sizes_4),
				getResources().getDimensionPixelSize(R.dimen.recordview_start_sizes_5),
		};
		
		
		bounds = new ArrayList<RectF>();
		paints = new ArrayList<Paint>();
		
		// Colours repeat with period ringColors.length. Indices above the midpoint (6 to 11 for
		// twelve entries) get the fainter alpha.
		for (int i = 0; i < ringXOffsets.length; i++) {
			bounds.add(new RectF());
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);
			paint.setColor(ringColors[i % ringColors.length]);
			if (i > ringXOffsets.length / 2 - 1) {
				paint.setAlpha(38);
			} else {
				paint.setAlpha(102);
			}
			paints.add(paint);
		}
	}
	
	public int getSelection() {
		return selection;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		float top, bottom;

		bottom = bottomRadiusMin / 2 + selection * bottomRadius / 100;
		top = topRadiusMin / 2 + selection * topRadius / 100;

		// Selection 0 resets the clock and draws only the first dot of each half, left of centre,
		// at its start size.
		if (selection == 0) {
			startTime = 0;
			float size = startSizes[0] / 2;
			float sizes = startSizes[6] / 2;
			bounds.get(0).set(centerX - ringSizes[0] - size,
					centerY - size,
					centerX - ringSizes[0] + size,
					centerY + size);
			canvas.drawOval(bounds.get(0), paints.get(0));
			bounds.get(6).set(centerX - ringSizes[6] - sizes,
					centerY - sizes,
					centerX - ringSizes[6] + sizes,
					centerY + sizes);
			canvas.drawOval(bounds.get(6), paints.get(6));
		} else {
			elapsedMillis = System.currentTimeMillis() - startTime;
			// Whole seconds since the start, used to shift the colours.
			elapsedSeconds = (int) (elapsedMillis / 1000);
			// With twelve entries, before 250 ms indices 2 to 5 and 8 to 11 are skipped, so only
			// 0, 1, 6 and 7 show. Each further 250 ms adds the next index of each half, and from
			// 1000 ms on all twelve are drawn.
			for (int i = 0; i < ringXOffsets.length; i++) {
				// outer dots of each half appear one by one during the first second
				if ((elapsedMillis < 250
						&& ((i > 1 && i < ringXOffsets.length / 2) 
						|| (i > ringXOffsets.length / 2 + 1 && i < ringXOffsets.length)))
						|| (elapsedMillis < 500
								&& ((i > 2 && i < ringXOffsets.length / 2) || (i > ringXOffsets.length / 2 + 2 && i < ringXOffsets.length)))
						|| (elapsedMillis < 750
								&& ((i > 3 && i < ringXOffsets.length / 2) || (i > ringXOffsets.length / 2 + 3 && i < ringXOffsets.length)))
						|| (elapsedMillis < 1000
								&& ((i > 4 && i < ringXOffsets.length / 2) || (i > ringXOffsets.length / 2 + 4 && i < ringXOffsets.length)))) {
					continue;
				}

				float halfHeight, halfWidth;
				if (selection > 0) {
					// Integer arithmetic truncates ringYOffsets[i] / 2 before scaling; for
					// example, 81 at selection 50 gives 40 * 50 / 100 = 20.
					halfHeight = ringYOffsets[i] / 2 * selection / 100;
					// Index 0 of each half keeps its start size whatever the selection; other
					// indices scale their width with selection.
					if (i != 0 && i != ringXOffsets.length / 2) {
						halfWidth = ringXOffsets[i] / 2 * selection / 100;
					} else {
						halfWidth = startSizes[i] / 2;
						halfHeight = halfWidth;
					}
					// The height is raised to at least the width, so a dot is never wider than it
					// is tall.
					if (halfWidth > halfHeight) {
						halfHeight = halfWidth;
					}
				} else {
					halfHeight = startSizes[i] / 2;
					halfWidth = startSizes[i] / 2;
				}
				
				try {
					// Adding elapsedSeconds moves each colour one index along per second; for
					// example, at 3 s index 10 takes ringColors[1].
					paints.get(i).setColor(ringColors[(elapsedSeconds + i) % ringColors.length]);
				} catch (Exception e) {
				}
				
				// setColor also replaces the alpha with the colour's own, so the half's alpha has
				// to be set again afterwards.
				if (i < ringXOffsets.length / 2) {
					paints.get(i).setAlpha(102);
				} else {
					paints.get(i).setAlpha(38);
				}

				// The same bounds are used to draw index i at centerX - ringSizes[i], then again
				// mirrored at centerX + ringSizes[i].
				bounds.get(i).set(centerX - ringSizes[i] - halfWidth,
						centerY - halfHeight,
						centerX - ringSizes[i] + halfWidth,
						centerY + halfHeight);
				canvas.drawOval(bounds.get(i), paints.get(i));
				bounds.get(i).set(centerX + ringSizes[i] - halfWidth,
						centerY - halfHeight,
						centerX + ringSizes[i] + halfWidth,
						centerY + halfHeight);
				canvas.drawOval(bounds.get(i), paints.get(i));
			}
		}
	}

	public void setSelection(int value) {
		if (value > 0) {
			// Only the first positive value after a reset starts the clock; later calls keep it,
			// so the reveal does not restart while selection stays positive.
			if (startTime == 0) {
				startTime = System.currentTimeMillis();
			}
			selection = value;
		} else {
			// Negative values and zero both become 0. startTime is cleared by the next frame
			// drawn, not here.
			selection = 0;
		}
		// postInvalidate lets this be called from threads other than the UI thread.
		postInvalidate();
	}
}
