/*
 * Builds a long-duration Toast placed at the bottom centre, raised by a dimension resource.
 */
package app.main.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.miroren.R;

public class ToastHelper {
    public static Toast makeToast(Activity activity) {
        Toast toast = new Toast(activity);
        // getDimension gives pixels as a float, which is cut down to an int for the vertical
        // offset.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                (int) activity.getResources().getDimension(R.dimen.dp_40));
        toast.setDuration(Toast.LENGTH_LONG);
        return toast;
    }
}
