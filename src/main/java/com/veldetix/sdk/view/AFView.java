/*
 * A relative layout that starts gone and holds the current impression request. show stores the
 * request, hands it to the subclass and then starts the show animation. close starts the close
 * animation before the subclass hides its content. The 300 ms fades in each direction are there
 * for the subclasses' animation hooks.
 */
package com.veldetix.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.veldetix.sdk.request.AFImpressionRequest;

/**
 * Base of the ad views. It starts hidden, shows one impression request at a time and closes it,
 * each with a fade, and its statuses report what the shown ad did to the ad service.
 */
public abstract class AFView extends RelativeLayout {
	private static final long FADE_MILLIS = 300;

	/**
	 * The statuses object is built with this view and is final, so it exists from construction on
	 * and is never replaced.
	 */
	protected final AFViewStatuses statuses = new AFViewStatuses(this);
	private AFImpressionRequest impressionRequest = null;

	public AFView(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public void show(AFImpressionRequest impressionRequest) {
		// This is set first, so getImpressionRequest already returns the new request while
		// showImpl and the animation run.
		this.impressionRequest = impressionRequest;
		showImpl(impressionRequest);
		startShowAnimation();
	}

	public void close() {
		startCloseAnimation();
		closeImpl();
	}

	public AFImpressionRequest getImpressionRequest() {
		return impressionRequest;
	}

	public boolean isDefaultView() {
		return false;
	}

	protected Animation getShowAnimation() {
		return fade(0f, 1f);
	}

	protected Animation getCloseAnimation() {
		return fade(1f, 0f);
	}

	/**
	 * Called once the ad is closed: the request is done with.
	 */
	protected void onPostCloseImpl() {
		impressionRequest = null;
	}

	protected abstract void showImpl(AFImpressionRequest impressionRequest);

	protected abstract void closeImpl();

	protected abstract void startShowAnimation();

	protected abstract void startCloseAnimation();

	private static Animation fade(float fromAlpha, float toAlpha) {
		Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(FADE_MILLIS);
		return animation;
	}
}
