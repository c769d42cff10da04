/*
 * Abstract vertical container that adds pull-to-refresh at both ends of a child view created by
 * the subclass. Touch handling moves through three states (pull, release, refreshing) with the
 * direction in pullDir, and scrollTo slides the content to reveal a header box above or a footer
 * box below. Subclasses decide through isReadyForPullDown and isReadyForPullUp whether a drag may
 * start. After a refresh the caller must invoke onRefreshComplete, since every touch is ignored
 * while the state is REFRESHING.
 */
package com.priteto.easystudycardrive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 功能描述：上下拉刷新的容器：头部、可刷新的控件、底部竖排。
 * 头部和底部用负的 padding 藏在上下两边，拉动时整体滚动把它们露出来；
 * 拉过头部高度再松手进入刷新，记下 types 并回调 onRefresh，onRefreshComplete 后收回。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Content moves half as far as the finger: a 200 px drag scrolls 100 px.
	 */
	private static final float FRICTION = 2.0f;
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	/**
	 * 每种状态的文字，下标同状态值：[0] 头部（下拉），[1] 底部（上拉）
	 */
	private static final int[][] LABELS = {
			{ R.string.pull_to_refresh_pull_label, R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label },
			{ R.string.pull_to_refresh_from_bottom_pull_label, R.string.pull_to_refresh_from_bottom_release_label, R.string.pull_to_refresh_from_bottom_refreshing_label } };

	/**
	 * 0 上下都可拉，1 只能下拉，2 只能上拉
	 */
	public int isDrupState = 0;
	/**
	 * 最近一次刷新的方向：0 在顶部下拉，1 在底部上拉
	 */
	public int types = 0;

	/**
	 * Created by the subclass in the constructor, before the boxes are added.
	 */
	private T refreshableView;
	/**
	 * [0] is the header above the content, [1] the footer below it; both inflate the same layout.
	 */
	private View[] boxes = new View[2];
	/**
	 * Measured from the header only; it fits the footer too because both come from one layout, and
	 * it serves as both padding and release threshold.
	 */
	private int headerHeight;
	private int touchSlop;
	private int state = PULL_TO_REFRESH;
	/**
	 * Direction of the current or last drag, 0 down from the top and 1 up from the bottom; also
	 * the index into boxes and LABELS.
	 */
	private int pullDir = 0;
	private float initialMotionY;
	private boolean isBeingDragged = false;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		// An abstract method called from the constructor runs before the subclass's own field
		// initializers.
		refreshableView = createRefreshableView(context);
		boxes[0] = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		boxes[1] = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		addView(boxes[0]);
		// Height 0 with weight 1 gives the content all the space left between header and footer.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(boxes[1]);
		// measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height before
		// any layout.
		boxes[0].measure(0, 0);
		headerHeight = boxes[0].getMeasuredHeight();
		// Negative padding of one header height pushes the header above and the footer below the
		// visible area; scrollTo slides them back into view.
		setPadding(0, -headerHeight, 0, -headerHeight);
		// Both boxes get their first texts while state is still PULL_TO_REFRESH.
		showState(0);
		showState(1);
		boxes[0].setVisibility(View.INVISIBLE);
		boxes[1].setVisibility(View.INVISIBLE);
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * 刷新结束：收回头部和底部
	 */
	public void onRefreshComplete() {
		// Resetting state first makes showState restore the pull text for the last direction.
		state = PULL_TO_REFRESH;
		isBeingDragged = false;
		showState(pullDir);
		boxes[0].setVisibility(View.INVISIBLE);
		boxes[1].setVisibility(View.INVISIBLE);
		// Scroll 0 puts both boxes back behind the negative padding.
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, gestures are left to the child views, so no new drag can start.
		if (state == REFRESHING) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			initialMotionY = ev.getY();
			isBeingDragged = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !isBeingDragged) {
			startDrag(ev);
		}
		// True once a drag starts, which takes the rest of the gesture from the child and sends it
		// to onTouchEvent.
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialMotionY = ev.getY();
			isBeingDragged = false;
			// Claims the gesture only when a pull is possible at one of the ends.
			return isReadyForPullDown() || isReadyForPullUp();
		case MotionEvent.ACTION_MOVE:
			if (isBeingDragged || startDrag(ev)) {
				pullEvent(ev.getY());
			}
			// Moves are consumed even below touchSlop so the gesture stays with this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isBeingDragged) {
				isBeingDragged = false;
				// Only a release past headerHeight starts a refresh; a shorter pull springs back.
				if (state == RELEASE_TO_REFRESH) {
					// 松手刷新：保持露出头部（或底部）
					state = REFRESHING;
					// types records the direction for the listener to read in onRefresh.
					types = pullDir;
					showState(pullDir);
					// Holds the box fully in view: -headerHeight shows the header, +headerHeight
					// the footer.
					scrollTo(0, pullDir == 0 ? -headerHeight : headerHeight);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else {
					onRefreshComplete();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 移动超过 touchSlop 时判断方向：顶部下拉或底部上拉（isDrupState 由 onRefresh 判断）
	 */
	private boolean startDrag(MotionEvent ev) {
		float dy = ev.getY() - initialMotionY;
		// Within touchSlop no direction is chosen and isBeingDragged keeps its value.
		if (Math.abs(dy) > touchSlop) {
			// dy > 0 is a finger moving down, which pulls the top.
			if (dy > 0 && isReadyForPullDown()) {
				pullDir = 0;
			} else if (dy < 0 && isReadyForPullUp()) {
				pullDir = 1;
			} else {
				// Movement toward an end that is not ready leaves the gesture to the child views.
				return false;
			}
			isBeingDragged = true;
			boxes[pullDir].setVisibility(View.VISIBLE);
		}
		return isBeingDragged;
	}

	private void pullEvent(float y) {
		// Negative when pulling down: from y 100 to y 300 gives (100 - 300) / 2 = -100.
		int dist = Math.round((initialMotionY - y) / FRICTION);
		// Clamps so a drag reversing past its start cannot scroll the other way; pullDir 0 keeps
		// dist at or below 0.
		dist = pullDir == 0 ? Math.min(dist, 0) : Math.max(dist, 0);
		scrollTo(0, dist);
		// With headerHeight 80, that -100 is past the threshold, so the state becomes
		// RELEASE_TO_REFRESH.
		int next = Math.abs(dist) > headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
		// The box changes only when the state changes, not on every move.
		if (next != state) {
			state = next;
			showState(pullDir);
		}
	}

	/**
	 * 按状态换文字和箭头：头部拉动时向下箭头、可松手时向上箭头，底部相反；刷新中换成进度圈
	 */
	private void showState(int dir) {
		// Only the box for dir changes; the other keeps its last texts.
		View box = boxes[dir];
		((TextView) box.findViewById(R.id.pull_to_refresh_text)).setText(LABELS[dir][state]);
		ImageView arrow = (ImageView) box.findViewById(R.id.pull_to_refresh_image);
		// The arrow is up when the two tests agree: footer while pulling gives false == false, so
		// up; header while pulling gives false == true, so down.
		arrow.setImageResource((state == RELEASE_TO_REFRESH) == (dir == 0) ? R.drawable.pulltorefresh_up_arrow : R.drawable.pulltorefresh_down_arrow);
		arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		box.findViewById(R.id.pull_to_refresh_progress).setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
	}
}
