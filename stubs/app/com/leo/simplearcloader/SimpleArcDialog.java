// Small replacement for SimpleArcLoader's dialog (not served): a dialog that shows an
// indeterminate progress bar.
package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class SimpleArcDialog extends Dialog {

    public SimpleArcDialog(Context context) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
    }

    /**
     * The configuration is ignored here, where the library applies it to its arc.
     */
    public void setConfiguration(ArcConfiguration configuration) {
    }
}
