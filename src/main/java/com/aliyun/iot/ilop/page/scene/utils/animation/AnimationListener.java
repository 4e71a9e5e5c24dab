/*
 * Only a holder for listener interfaces; Anim calls OnStopListener.onStop when its animator set
 * ends.
 */
package com.aliyun.iot.ilop.page.scene.utils.animation;

/**
 * Listeners of the fluent view animations.
 */
public class AnimationListener {
    /** Told when an animation has ended. */
    public interface OnStopListener {
        void onStop();
    }
}
