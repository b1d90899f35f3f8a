/*
 * Follows one push message from delivery to the tap on its notification, once with the main screen
 * open and once with the app not running. setUp logs in through CloudLogin and tearDown stops it.
 * pushAndTap() delivers the message through the push SDK and checks that exactly one notification
 * shows on the push_message channel. It then starts the SDK's click page with the notification's
 * saved intent and waits until SystemValue.isStartMsgPage is set. Each test then checks where the
 * tap led.
 */
package com.elneren.shixipc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.elneren.shixipc.CloudLogin;
import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.NUIMainActivity;
import com.elneren.shixipc.activity.SplashActivity;
import com.elneren.shixipc.system.SystemValue;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.NotificationClickActivity;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.pushsdk.cx.QPushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QPushMessageReceiverTest {
    private CloudLogin login;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        login = new CloudLogin();
        login.logIn();
    }

    @After
    public void tearDown() {
        login.stop();
    }

    /** The push server's message arrives; its notification shows; the notification is tapped. */
    private Notification pushAndTap() throws Exception {
        PushMessageModel model = new PushMessageModel();
        model.messageId = "m1";
        model.title = "Door";
        model.description = "Motion detected";
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push_message channel must already exist before anything is delivered.
        assertNotNull(manager.getNotificationChannel("push_message"));
        PushClientAgent.getInstance().deliver(app, model, QPushReceiver.NOTIFICATION);
        // settle waits until the notification appears, so the count and channel below are read
        // only after delivery has finished.
        CloudLogin.settle(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("push_message", shown.getChannelId());
        // the tap opens the push SDK's page, which hands it to the app
        Robolectric.buildActivity(NotificationClickActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        CloudLogin.settle(() -> SystemValue.isStartMsgPage);
        return shown;
    }

    @Test
    public void aTappedNotificationOpensTheMessagesOfTheMainScreen() throws Exception {
        // The main screen is paused while the message arrives and is tapped. After it resumes, its
        // messages tab must be selected.
        ActivityController<NUIMainActivity> main = Robolectric.buildActivity(NUIMainActivity.class).setup();
        main.pause();
        Notification shown = pushAndTap();
        assertEquals("Motion detected", shown.extras.getString(Notification.EXTRA_TEXT));
        main.resume();
        assertTrue(main.get().findViewById(R.id.tv_tab_msg).isSelected());
    }

    @Test
    public void withTheAppNotRunningTheTapStartsTheSplash() throws Exception {
        pushAndTap();
        // the app's receiver starts the splash, the one screen the tap opens
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Once the splash has been taken off the queue, no other activity has been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
