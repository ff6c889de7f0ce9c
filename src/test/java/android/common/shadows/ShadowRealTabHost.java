package android.common.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run and draw its tab indicators: Robolectric's own shadow draws none. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
