package storage.analyzer.everjustapps.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    /**
     * A single Toast is reused, so rapid calls replace the text instead of stacking toasts. It
     * keeps the application Context of the first call, so no screen is held.
     */
    private static Toast toast;

    public static void show(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Later calls keep the first toast's short duration and centred gravity.
            toast.setText(resId);
        }
        toast.show();
    }

    public static void show(Context context, String str) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast.setText(str);
        }
        toast.show();
    }


}
