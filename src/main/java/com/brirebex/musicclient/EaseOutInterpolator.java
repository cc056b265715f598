/*
 * Quintic ease-out curve returning (t − 1)^5 + 1, so 0 maps to 0, 1 to 1, and 0.5 to 0.96875.
 */
package com.brirebex.musicclient;

import android.view.animation.Interpolator;

class EaseOutInterpolator implements Interpolator {
  @Override
  public float getInterpolation(float t) {
    t -= 1.0f;
    t *= t * t * t * t;
    return t + 1;
  }
}
