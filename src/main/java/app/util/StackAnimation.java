package app.util;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The photo-stack animation of the camera screen: a photo slides down half its height while
 * turning, after the given delay.
 */
public class StackAnimation {

	public static AnimationSet createStackAnimation(int startOffset) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f));
		set.setDuration(600);
		set.setStartOffset(startOffset);
		set.setFillAfter(true);
		return set;
	}
}
