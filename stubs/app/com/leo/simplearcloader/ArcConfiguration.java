// Small replacement for SimpleArcLoader's configuration (not served): the loader's look has
// nothing to configure here.
package com.leo.simplearcloader;

import android.content.Context;

public class ArcConfiguration {

    public ArcConfiguration(Context context) {
    }
}
