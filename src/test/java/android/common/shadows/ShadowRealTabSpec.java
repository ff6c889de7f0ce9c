package android.common.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the real TabSpec run, beside {@link ShadowRealTabHost}. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
