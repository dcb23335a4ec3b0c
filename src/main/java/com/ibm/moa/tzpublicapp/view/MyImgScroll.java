/*
 * A ViewPager that shows a fixed list of caller-owned page views. It keeps one dot per page in a
 * separate layout in step with the selected page. A Handler on the creating thread advances one
 * page every scrollMillis. start must run first: it installs the adapter, rebuilds the dots and
 * starts the timer. Before that, startTimer does nothing because pages is null.
 */
package com.ibm.moa.tzpublicapp.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 自动轮播的ViewPager，底部带圆点指示
 */
public class MyImgScroll extends ViewPager {
	private List<View> pages;
	private LinearLayout ovalLayout;
	private int ovalLayoutItemId, focusedId, normalId;
	private int scrollMillis;
	private boolean loop;	// 最后一页后回到第一页
	private Handler handler = new Handler();
	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// For example, with 3 pages and page 2 showing, next is 3: with loop false no further
			// tick is posted, and with loop true the pager wraps to 3 % 3 = 0.
			int next = getCurrentItem() + 1;
			if (next < pages.size() || loop) {
				setCurrentItem(next % pages.size());
				handler.postDelayed(this, scrollMillis);
			}
		}
	};

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(Activity activity, List<View> pages, int scrollMillis, LinearLayout ovalLayout,
			int ovalLayoutId, int ovalLayoutItemId, int focusedId, int normalId, boolean loop) {
		this.pages = pages;
		this.scrollMillis = scrollMillis;
		this.ovalLayout = ovalLayout;
		this.ovalLayoutItemId = ovalLayoutItemId;
		this.focusedId = focusedId;
		this.normalId = normalId;
		this.loop = loop;
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return MyImgScroll.this.pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = MyImgScroll.this.pages.get(position);
				// The caller's own View instances are attached and detached as the pager scrolls,
				// so none of them may already have another parent.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// 每页一个圆点
		ovalLayout.removeAllViews();
		for (int i = 0; i < pages.size(); i++) {
			ovalLayout.addView(activity.getLayoutInflater().inflate(ovalLayoutId, ovalLayout, false));
		}
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showOval(position);
			}
		});
		showOval(0);
		startTimer();
	}

	private void showOval(int position) {
		for (int i = 0; i < ovalLayout.getChildCount(); i++) {
			ovalLayout.getChildAt(i).findViewById(ovalLayoutItemId).setBackgroundResource(i == position ? focusedId : normalId);
		}
	}

	public void startTimer() {
		// Clearing the pending tick first keeps at most one posted, so repeated calls do not speed
		// up the scroll. A list of one page never scrolls.
		stopTimer();
		if (pages != null && pages.size() > 1) {
			handler.postDelayed(scrollTask, scrollMillis);
		}
	}

	public void stopTimer() {
		handler.removeCallbacks(scrollTask);
	}
}
