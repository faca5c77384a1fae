package com.eldelio.recordworkhour;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * A fix on the host's side, not app code. Robolectric's built-in ShadowViewAnimator replaces
 * setDisplayedChild without Android's wrap of an index past the last child back to 0, so the
 * calendars' ViewFlipper, whose only grid is added at index 0, showed no grid (GONE, no cells).
 * This shadow, named in robolectric.properties, overrides nothing, so Android's own ViewAnimator
 * code runs, as on a device.
 */
@Implements(ViewAnimator.class)
public class ViewAnimatorShadow extends ShadowViewGroup {
}
