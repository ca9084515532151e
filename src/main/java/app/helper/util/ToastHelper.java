/*
 * Shows short toasts from any Context and holds only the application context.
 */
package app.helper.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示助手
 */
public class ToastHelper {
    private final Context context;

    private ToastHelper(Context context) {
        this.context = context;
    }

    public static ToastHelper getInstance(Context context) {
        // Each call builds a fresh helper, since nothing is cached.
        return new ToastHelper(context.getApplicationContext());
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
