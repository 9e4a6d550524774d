/*
 * Returns the string resource for an id through the given context.
 */
package dt;

import android.content.Context;

public class StringUtils {
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
