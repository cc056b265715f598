package com.brirebex.musicclient.util;

import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Lifecycle listener of the height animation in ViewUtils.animateViewHeight. The height itself is
 * set frame by frame by ViewHeightUpdater; start and end need nothing more.
 */
class ViewHeightAnimatorListener extends AnimatorListenerAdapter {
}
