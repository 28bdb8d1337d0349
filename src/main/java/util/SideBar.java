/*
 * Vertical letter index that splits its height evenly among 27 labels, draws them, and maps
 * touches to a label. dispatchTouchEvent turns the touch's y position into an index. When the
 * index changes, it reports the letter to the listener and to the optional TextView, and stores
 * the index in choose so onDraw highlights it. Lifting or cancelling the touch clears choose and
 * hides the TextView. Both the listener and the TextView may be left unset.
 */
package util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：A-Z与#，按住或滑动时回调当前字母，并在提示框中显示它
 */
public class SideBar extends View {

	/**
	 * The order drives the index math: label i occupies the i-th slice of the height, with # last.
	 */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前按住的字母下标，-1为没有 */
	private int choose = -1;
	private final Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 按住时显示当前字母的提示框 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setAntiAlias(true);
		// Text size is 80% of the smaller of the slice height and the width, so each label fits
		// its slice.
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			float x = (width - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits 80% of the way down the slice; for example, a 270-pixel view gives
			// 10-pixel slices and puts B's baseline at 18.
			float y = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// For example, y = 135 in a 270-pixel view gives 135 / 270 * 27 = 13, the letter N; a y
		// below the bottom edge gives 27 or more and is ignored.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// Moves within the same slice fire nothing; only a change of index notifies.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Consuming every event means the view keeps receiving the whole gesture.
		return true;
	}
}
