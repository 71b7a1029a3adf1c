/*
 * Tests engine calls that reach the device: notification alarms, window flags, screen orientation,
 * device facts, finishing, view intents, analytics logging and the ad banner layout. Each test
 * launches through EngineTestBase and then reads Robolectric shadows of system services, the
 * window and the view tree. The static AppConfig.adBannerEnabled is set only inside a try whose
 * finally turns it off again.
 */
package jp.co.talrovo.kineticlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import com.google.android.gms.ads.AdView;

import jp.co.talrovo.vaanigemalib.R;

public class DeviceJobsTest extends EngineTestBase {
    /**
     * Fetched afresh from the launched activity on each call.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void reservedAlarmPostsTheNotificationAndBothCancelsDropIt() {
        launch();
        java.reserve_notification("Come back", "Your stamina is full", 60);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The 60 given comes back as 60000 in the trigger time, a factor of 1000 from seconds to
        // milliseconds.
        assertEquals(60000L, alarm.triggerAtTime);
        // The intent saved in the alarm's PendingIntent starts the service as the alarm would.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Starts the service with flags 0 and start id 1; it posts the notification and stops
        // itself.
        StopSelfService service = Robolectric.buildService(StopSelfService.class, fired).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The notification is posted with id 0.
        Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your stamina is full", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_launcher, shown.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // cancel_notification removes the alarm, and cancel_all_notification also removes one
        // reserved after it.
        java.cancel_notification();
        assertNull(alarms().peekNextScheduledAlarm());
        java.reserve_notification("Again", "", 5);
        java.cancel_all_notification();
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void powerOffAndStatusBarModesSetAndClearWindowFlags() {
        launch();
        java.set_auto_power_off(1);
        java.set_status_bar_disp(1);
        // The mask picks out the two flags these calls change: 1 sets both and 0 clears both.
        assertEquals(128 | 1024, activity.getWindow().getAttributes().flags & (128 | 1024));
        java.set_auto_power_off(0);
        java.set_status_bar_disp(0);
        assertEquals(0, activity.getWindow().getAttributes().flags & (128 | 1024));
    }

    @Test
    public void orientationFixTakesZeroOneAndMinusOneOnly() {
        launch();
        java.set_orientation_fix(0);
        assertEquals(6, activity.getRequestedOrientation());
        java.set_orientation_fix(1);
        assertEquals(7, activity.getRequestedOrientation());
        // 2 is not taken, so the earlier value 7 stays.
        java.set_orientation_fix(2);
        assertEquals(7, activity.getRequestedOrientation());
        java.set_orientation_fix(-1);
        assertEquals(-1, activity.getRequestedOrientation());
    }

    @Test
    public void deviceFactsComeFromScreenPackageTelephonyAndNetwork() throws Exception {
        // 400 by 600 dp at xhdpi, twice the base density, gives 800 by 1200 pixels and 320 dpi.
        RuntimeEnvironment.setQualifiers("w400dp-h600dp-xhdpi");
        launch();
        // Set so that get_platform_device_id can be seen reading the telephony service.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("355000001");

        assertEquals("800x1200 320.0 320.0 0 50", java.get_display_width() + "x" + java.get_display_height() + " "
                + java.get_display_dpi() + " " + java.get_display_scale() + " " + java.get_display_orientation() + " "
                + java.get_status_bar_height());
        assertEquals(1, java.get_app_version_code());
        assertEquals("355000001", java.get_platform_device_id());
        assertEquals(activity.getExternalFilesDir(null).getPath(), java.GetActivityExternalFilesDir());
        assertEquals(1, java.CheckFileExist(java.GetEnvironmentExternalStorageDirectory()));
        assertEquals(1, java.get_internet_connect_state());
        // With no active network the connection state becomes 0.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, java.get_internet_connect_state());
    }

    @Test
    public void finishGameFinishesTheActivity() {
        launch();
        java.finish_game();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openUrlAndTwitterStartViewIntents() {
        launch();
        java.open_url("https://example.org/news?id=3");
        Intent url = shadowOf(activity).getNextStartedActivity();
        java.open_twitter("Stage 3 clear! #game");
        Intent tweet = shadowOf(activity).getNextStartedActivity();

        // The tweet text is form-encoded: spaces become "+", "!" becomes %21 and "#" becomes %23.
        assertEquals(Intent.ACTION_VIEW + " https://example.org/news?id=3", url.getAction() + " " + url.getDataString());
        assertEquals(Intent.ACTION_VIEW + " https://twitter.com/intent/tweet?text=Stage+3+clear%21+%23game",
                tweet.getAction() + " " + tweet.getDataString());
    }

    @Test
    public void analyticsCallsReachTheirStandInsWithTheGivenValues() {
        launch();
        Bundle event = new Bundle();
        event.putString("stage", "3");
        HashMap<String, Object> values = new HashMap<>();
        values.put("af_level", 12);

        java.firebase_func_set_user_property("rank", "gold");
        java.firebase_func_log_event("stage_clear", event);
        java.appsflyer_func_set_customoer_user_id("user-7");
        java.appsflyer_func_track_event("tutorial_done", values);
        java.appsflyer_func_track_event_level_achieved(values);

        StringBuilder logged = new StringBuilder();
        // Keeps only INFO entries under the two tags, so other logging cannot change the string.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.INFO && (item.tag.equals("FirebaseAnalytics") || item.tag.equals("AppsFlyer"))) {
                logged.append(item.msg).append('\n');
            }
        }
        // The level-achieved call logs under the event name af_level_achieved with the same map.
        assertEquals("setUserProperty: rank=gold\nlogEvent: stage_clear Bundle[{stage=3}]\nsetCustomerUserId: user-7\n"
                + "trackEvent: tutorial_done {af_level=12}\ntrackEvent: af_level_achieved {af_level=12}\n", logged.toString());
    }

    @Test
    public void adBannerEnabledPutsTheBannerAtTheBottomOverTheGlViewAndRemovesItWithIt() {
        // Set before launch, which builds the layout with the banner.
        AppConfig.adBannerEnabled = true;
        try {
            launch();
            RelativeLayout root = engine.rootLayout;
            assertBannerOverGlView(root);
            // While a movie plays, the root holds only the touch guard layout; stop_movie puts the
            // GL view and banner back.
            java.play_movie("opening.mp4", 0, 0);
            assertEquals(1, root.getChildCount());
            assertTrue(root.getChildAt(0) instanceof TouchGuardLinearLayout);
            java.stop_movie();
            assertBannerOverGlView(root);
        } finally {
            AppConfig.adBannerEnabled = false;
        }
    }

    private static void assertBannerOverGlView(RelativeLayout root) {
        assertEquals(2, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof KineticSurfaceView);
        // Being the second child, the banner is drawn above the GL view.
        assertTrue(root.getChildAt(1) instanceof AdView);
        int[] rules = ((RelativeLayout.LayoutParams) root.getChildAt(1).getLayoutParams()).getRules();
        // getRules holds -1, RelativeLayout.TRUE, for a rule added without an anchor view.
        assertEquals(-1, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(-1, rules[RelativeLayout.CENTER_HORIZONTAL]);
    }
}
