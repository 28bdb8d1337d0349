/*
 * ViewGroup that lays out its image children in a three-column grid of square cells. setUrlList
 * replaces every child with a CENTER_CROP ImageView, loads each url through ImageLoaderUtils, and
 * requests a new layout. onMeasure and onLayout both derive the same cell size from the width, the
 * padding and the spacing. setIsShowAll is read only by setUrlList, and setSpacing only during
 * measuring and layout; neither setter requests a relayout itself.
 */
package util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 九宫格图片：每行3张正方形图片，图片间留spacing像素；不显示全部时最多9张
 */
public class NineGridTestLayout extends ViewGroup {

	private static final int COLUMNS = 3;
	private static final int MAX_COUNT = 9;

	private boolean mIsShowAll = false;
	private float mSpacing = 0;

	public NineGridTestLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 是否显示全部图片；否则最多显示9张 */
	public void setIsShowAll(boolean isShowAll) {
		mIsShowAll = isShowAll;
	}

	/** 图片间距（像素） */
	public void setSpacing(float spacing) {
		mSpacing = spacing;
	}

	/** 换上新的图片地址并加载 */
	public void setUrlList(List<String> urlList) {
		removeAllViews();
		// For example, 12 urls give 9 children unless show-all is set; a null list throws.
		int count = mIsShowAll ? urlList.size() : Math.min(urlList.size(), MAX_COUNT);
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(imageView);
			ImageLoaderUtils.displayImage(urlList.get(i), imageView);
		}
		// Needed because the child count determines the measured height.
		requestLayout();
	}

	private int cellSize(int width) {
		// For example, width 330 with no padding and spacing 15 gives (330 - 30) / 3 = 100 per
		// cell; the float result is truncated.
		return (int) ((width - getPaddingLeft() - getPaddingRight() - mSpacing * (COLUMNS - 1)) / COLUMNS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = cellSize(width);
		int count = getChildCount();
		// Rows round up, so 4 children give 2 rows.
		int rows = (count + COLUMNS - 1) / COLUMNS;
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		// For example, 2 rows of 100 with spacing 15 measure 215 plus the vertical padding; with
		// no children, only the padding is measured. The width is taken from the spec whatever its
		// mode.
		int height = rows == 0 ? 0 : (int) (rows * cell + (rows - 1) * mSpacing);
		setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize(r - l);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The column is i % 3 and the row is i / 3, so child 4 sits at column 1, row 1; each
			// step offsets by cell + spacing.
			int left = getPaddingLeft() + (int) ((i % COLUMNS) * (cell + mSpacing));
			int top = getPaddingTop() + (int) ((i / COLUMNS) * (cell + mSpacing));
			child.layout(left, top, left + cell, top + cell);
		}
	}
}
