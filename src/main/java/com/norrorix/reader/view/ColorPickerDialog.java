package com.norrorix.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * 颜色选择对话框：点击色块即选定颜色并关闭
 */
public class ColorPickerDialog extends Dialog {

	/** 可选颜色 */
	private static final int[] COLORS = {
		Color.BLACK, 0xFF444444, 0xFF888888, Color.WHITE,
		0xFFCC0000, 0xFFFF8800, 0xFFFFCC00, 0xFF006600,
		0xFF00AA88, 0xFF0000CC, 0xFF6600CC, 0xFF884400
	};

	/** 每行色块数 */
	private static final int COLUMNS = 4;

	private int initColor;
	private ColorChangeListener listener;

	public ColorPickerDialog(Context context, int initColor, ColorChangeListener listener) {
		super(context);
		this.initColor = initColor;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择颜色");
		setContentView(new SwatchView(getContext()));
	}

	// 选定颜色
	void selectColor(int color) {
		listener.onColorChanged(color);
		dismiss();
	}

	/**
	 * 色块网格
	 */
	private final class SwatchView extends View {
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int cellSize;

		SwatchView(Context context) {
			super(context);
			cellSize = (int) (60 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(cellSize * COLUMNS, cellSize * ((COLORS.length + COLUMNS - 1) / COLUMNS));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int gap = cellSize / 10;
			for (int i = 0; i < COLORS.length; i++) {
				int left = (i % COLUMNS) * cellSize;
				int top = (i / COLUMNS) * cellSize;
				// 当前颜色加框
				if (COLORS[i] == initColor) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(0xFF33B5E5);
					canvas.drawRect(left, top, left + cellSize, top + cellSize, paint);
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(COLORS[i]);
				canvas.drawRect(left + gap, top + gap, left + cellSize - gap, top + cellSize - gap, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.GRAY);
				canvas.drawRect(left + gap, top + gap, left + cellSize - gap, top + cellSize - gap, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int column = (int) (event.getX() / cellSize);
				int row = (int) (event.getY() / cellSize);
				int index = row * COLUMNS + column;
				if (column >= 0 && column < COLUMNS && index >= 0 && index < COLORS.length) {
					selectColor(COLORS[index]);
				}
			}
			return true;
		}
	}
}
