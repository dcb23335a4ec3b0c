/*
 * A vertical LinearLayout that puts an inflated header above its content and hides it with a
 * negative top margin of headerHeight. Interception starts a drag only when the second child is
 * already at its top and the finger has moved down past the touch slop. onTouchEvent then moves
 * the header by half the finger travel. Releasing past headerHeight enters the refreshing state
 * and calls UpdateHandle.onUpdate, and the caller must later call endUpdate to hide the header and
 * allow dragging again.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;

/**
 * 下拉刷新容器：在xml中包住列表，列表在顶部时下拉超过头部高度松开即刷新
 */
public class PullToRefresh extends LinearLayout {

	public interface UpdateHandle {
		void onUpdate();
	}

	private View header;
	private ImageView arrowImage;
	private ProgressBar refreshProgress;
	private TextView stateTv;
	private int headerHeight;
	private float downY;
	private boolean refreshing;
	private String time = "";
	private UpdateHandle updateHandle;

	public PullToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.vw_update_bar, this, false);
		addView(header, 0);
		arrowImage = (ImageView) header.findViewById(R.id.arrow_image);
		refreshProgress = (ProgressBar) header.findViewById(R.id.refresh_progress);
		stateTv = (TextView) header.findViewById(R.id.tv_time);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.updatebar_height);
		// Starts fully hidden: a top margin of minus its own height places the header above the
		// visible area.
		setHeaderTop(-headerHeight);
	}

	public void setUpdateHandle(UpdateHandle updateHandle) {
		this.updateHandle = updateHandle;
	}

	/** 结束刷新，收起头部并显示更新时间 */
	public void endUpdate(String time) {
		// Stored so that every later state text shows this time on a second line.
		this.time = time;
		refreshing = false;
		refreshProgress.setVisibility(View.GONE);
		arrowImage.setVisibility(View.VISIBLE);
		setState("下拉刷新");
		setHeaderTop(-headerHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && getChildCount() > 1) {
			// 列表已在顶部且向下拉时拦截
			return ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& !getChildAt(1).canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, touches are not consumed, so the header stays pinned open until
		// endUpdate.
		if (refreshing) {
			return false;
		}
		// Half the finger travel, truncated. With a 60px header, 121px of travel gives pull 60,
		// which is not enough, while 122px gives 61 and arms the refresh.
		int pull = (int) (ev.getY() - downY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderTop(Math.max(pull, 0) - headerHeight);
			arrowImage.setRotation(pull > headerHeight ? 180 : 0);
			setState(pull > headerHeight ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture counts as a release; with no UpdateHandle set, the header always
			// springs back.
			if (pull > headerHeight && updateHandle != null) {
				refreshing = true;
				setHeaderTop(0);
				arrowImage.setVisibility(View.GONE);
				refreshProgress.setVisibility(View.VISIBLE);
				setState("正在刷新...");
				updateHandle.onUpdate();
			} else {
				setHeaderTop(-headerHeight);
			}
			break;
		}
		return true;
	}

	private void setState(String state) {
		stateTv.setText(state + "\n" + time);
	}

	private void setHeaderTop(int top) {
		((LayoutParams) header.getLayoutParams()).topMargin = top;
		header.requestLayout();
	}
}
