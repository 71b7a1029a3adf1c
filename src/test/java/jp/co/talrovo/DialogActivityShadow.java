/*
 * Robolectric shadow for Activity that forwards three dialog calls to Activity's real code. Each
 * @Implementation method goes through a @Direct reflector, which calls the unshadowed method
 * instead of calling back into this shadow.
 */
package jp.co.talrovo;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Lets Activity.showDialog reach onCreateDialog(int, Bundle) and onPrepareDialog as on a device;
 * Robolectric's own shadow calls only onCreateDialog(int).
 */
@Implements(Activity.class)
public class DialogActivityShadow extends ShadowActivity {
    /**
     * Robolectric fills this with the activity that this shadow instance stands for.
     */
    @RealObject Activity realActivity;

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        return reflector(ActivityReflector.class, realActivity).showDialog(id, args);
    }

    /**
     * Forwarded too, so dialogs made by the real showDialog are closed and removed by the same
     * real code.
     */
    @Implementation
    protected void dismissDialog(int id) {
        reflector(ActivityReflector.class, realActivity).dismissDialog(id);
    }

    @Implementation
    protected void removeDialog(int id) {
        reflector(ActivityReflector.class, realActivity).removeDialog(id);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }
}
