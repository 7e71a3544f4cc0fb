/*
 * Tests ServicePushService against a local PushServer that serves the messages in messages.json.
 * Each test resets the service's static state, starts the server, then launches the app. deliver
 * plays Android by creating the service and replaying every intent that ServicesWrap started.
 * Notifications are found by id. A player message of type t shows under id t and a system message
 * under 6 + t, while the fix-time reminders use ids 10 to 16. Server messages open KXQP or a URL,
 * whereas fix-time reminders open MyAppActivity.
 */
package org.cocos2dx.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.excelliance.open.KXQP;

import org.cocos2dx.lua.Launch;
import org.cocos2dx.lua.MyAppActivity;
import org.cocos2dx.lua.ServicesWrap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.file.Paths;
import java.util.Calendar;

import pushserver.PushServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private PushServer server;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void startTheAppAndThePushServer() throws Exception {
        // These fields are static and outlive a test, so they are reset before the launch to keep
        // an earlier test's game list and fill time out.
        ServicePushService.m_gameInfoList.clear();
        ServicePushService.m_fillPowerTime = new SelfDefineTime();
        server = new PushServer(0, Paths.get("stubs/push-server/messages.json"));
        Launch.start();
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    @After
    public void stopThePushServer() {
        server.stop();
    }

    /** Plays Android: creates the service, then hands it each intent that the app started it with. */
    private static ServicePushService deliver() {
        // The service is created once, then receives every started intent in order, just as
        // Android would queue repeated startService calls.
        ServicePushService service = Robolectric.buildService(ServicePushService.class).create().get();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            service.onStartCommand(intent, 0, 1);
        }
        return service;
    }

    private ServicePushService serviceOfUser42() {
        ServicesWrap.setPushServiceUserId(42, server.url());
        return deliver();
    }

    private String title(int id) {
        return notifications.getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private Intent tap(int id) {
        return shadowOf(notifications.getNotification(id).contentIntent).getSavedIntent();
    }

    private static String response(int pid, String playerMessages, String systemMessages) {
        // A well-formed poll answer: opcode 11013 with errcode 0. PID must match the service's
        // user for either message list to be used.
        return "{\"opcode\":\"11013\",\"errcode\":0,\"PID\":" + pid + ",\"PlayerPushMes\":[" + playerMessages + "],\"SysPushMes\":[" + systemMessages + "]}";
    }

    private static String message(int type, String id, String title, String text) {
        return "{\"Type\":" + type + ",\"ID\":\"" + id + "\",\"Title\":\"" + title + "\",\"Message\":\"" + text + "\"}";
    }

    @Test
    public void servicesWrapHandsTheServiceItsData() {
        ServicesWrap.setPushServiceUserId(42, server.url());
        ServicesWrap.setFillPowerTime(18, 30, 5);
        ServicesWrap.setGameInfoList("{\"rally\":{\"gameName\":\"Rally\",\"playCount\":\"3\"},\"serve\":{\"gameName\":\"Serve\",\"playCount\":\"0\"}}");
        ServicePushService service = deliver();

        SelfDefineTime fill = ServicePushService.m_fillPowerTime;
        // The parts are joined without padding, so a 5-second value stays "5".
        assertEquals("18:30:5", fill.hour + ":" + fill.min + ":" + fill.sec);
        assertEquals("Serve", ServicePushService.m_gameInfoList.get("serve").get("gameName"));
        JSONObject log = service.readDataFromLog();
        assertEquals(42, log.getIntValue("user_Id"));
        // Setting the user id records today's day of the year as the last login. user_playCount is
        // taken from the game list given above.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), log.getIntValue("lastLoginDay"));
        assertEquals(3, log.getIntValue("user_playCount"));
    }

    @Test
    public void pollShowsOnePlayerAndOneNewSystemMessageAndStoresTheRest() {
        ServicePushService service = serviceOfUser42();
        service.sendNotification();
        assertEquals(2, notifications.size());
        assertEquals("Challenge", title(1));
        assertEquals(KXQP.class.getName(), tap(1).getComponent().getClassName());
        assertEquals("Maintenance", title(7));
        assertEquals(KXQP.class.getName(), tap(7).getComponent().getClassName());
        JSONObject log = service.readDataFromLog();
        // Messages not shown yet are stored in the log under keys such as rally_4, which pair a
        // message ID with its type.
        assertTrue(log.containsKey("rally_4") && log.containsKey("LiuShi_5") && log.containsKey("LiuShi_6"));

        // The type 1 message waits 4 hours, so the url message shows; the next system message too.
        manager.cancelAll();
        service.sendNotification();
        assertEquals(2, notifications.size());
        assertEquals(Intent.ACTION_VIEW, tap(2).getAction());
        assertEquals("http://localhost/news", tap(2).getDataString());
        assertEquals("https://localhost/event", tap(8).getDataString());

        manager.cancelAll();
        service.sendNotification();
        // On the third poll no new message appears except the url message, which shows again under
        // id 2.
        assertEquals(1, notifications.size());
        assertNotNull(notifications.getNotification(2));
    }

    @Test
    public void typesOneAndThreeWaitFourWholeHoursEach() {
        ServicePushService service = serviceOfUser42();
        Calendar now = Calendar.getInstance();
        int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        String typeOne = response(42, message(1, "a", "One", "text"), "");
        String typeThree = response(42, message(3, "c", "Three", "text"), "");

        // Stores a time one minute short of four hours ago. For example, at 10:00:00 this is 36000
        // - 14400 + 60 = 21660 (06:01:00), so 3 h 59 min have passed and the message is held back.
        service.m_jsonObject.put("lastRecivisecType1", (seconds - 4 * 3600 + 60 + 86400) % 86400);
        service.handleResponseString(typeOne);
        assertNull(notifications.getNotification(1));

        // A minute ahead of now on the clock: last sent yesterday, past midnight.
        service.m_jsonObject.put("lastRecivisecType1", (seconds + 60) % 86400);
        service.handleResponseString(typeOne);
        assertEquals("One", title(1));
        service.handleResponseString(typeThree);
        assertEquals("Three", title(3));

        // Both types were just sent, so both are now less than four hours old and neither shows
        // again.
        manager.cancelAll();
        service.handleResponseString(typeOne);
        service.handleResponseString(typeThree);
        assertEquals(0, notifications.size());
    }

    @Test
    public void nothingIsShownWithoutAUserOrForAnotherPlayer() {
        // User id 0 counts as no user, so a poll shows nothing.
        ServicesWrap.setPushServiceUserId(0, server.url());
        deliver().sendNotification();
        assertEquals(0, notifications.size());

        ServicePushService service = serviceOfUser42();
        // PID 43 does not match user 42, so both the player and the system list are ignored.
        service.handleResponseString(response(43, message(2, "x", "Other", "text"), message(1, "y", "Other", "text")));
        assertEquals(0, notifications.size());
    }

    @Test
    public void urlMessagesOtherThanHttpOpenTheGame() {
        ServicePushService service = serviceOfUser42();
        // Only http and https links become a view intent; market: and mailto: fall back to opening
        // KXQP.
        service.handleResponseString(response(42, message(2, "p", "Store", "market://details"), message(2, "s", "Mail", "mailto:a@localhost")));
        assertEquals(KXQP.class.getName(), tap(2).getComponent().getClassName());
        assertEquals(KXQP.class.getName(), tap(8).getComponent().getClassName());
    }

    @Test
    public void fixTimeRemindersRecommendAnUnplayedGameAndTheFillPower() {
        ServicesWrap.setPushServiceUserId(42, server.url());
        ServicesWrap.setGameInfoList("{\"rally\":{\"gameName\":\"Rally\",\"playCount\":\"3\"},\"serve\":{\"gameName\":\"Serve\",\"playCount\":\"0\"}}");
        ServicePushService service = deliver();

        service.sendFixTimeNotification(1);
        // The test does not fix which reminder comes out. Id 11's text contains "1", and id 12
        // names Serve, the game with playCount 0.
        int id = notifications.getNotification(11) != null ? 11 : 12;
        String text = notifications.getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.contains(id == 11 ? "1" : "Serve"));
        assertEquals(MyAppActivity.class.getName(), tap(id).getComponent().getClassName());

        // Type 2 is the fill-power reminder, shown under id 10.
        service.sendFixTimeNotification(2);
        assertEquals(MyAppActivity.class.getName(), tap(10).getComponent().getClassName());
    }

    @Test
    public void afterMoreThanThreeDaysAwayAStoredLiuShiMessageShows() {
        ServicePushService service = serviceOfUser42();
        service.handleResponseString(response(42, message(5, "b1", "Miss you", "text") + "," + message(6, "b2", "Miss you", "text"), ""));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        // Three days since the last login is not enough to show anything; four days shows one of
        // the stored type 5 or type 6 messages.
        service.m_jsonObject.put("lastLoginDay", today - 3);
        service.sendFixTimeNotification(1);
        assertEquals(0, notifications.size());

        service.m_jsonObject.put("lastLoginDay", today - 4);
        service.sendFixTimeNotification(1);
        int id = notifications.getNotification(15) != null ? 15 : 16;
        assertEquals("Miss you", title(id));
        assertEquals(MyAppActivity.class.getName(), tap(id).getComponent().getClassName());
    }

    @Test
    public void fromTwelvePlaysTheMostPlayedGamesRankingShows() {
        ServicesWrap.setPushServiceUserId(42, server.url());
        ServicesWrap.setGameInfoList("{\"rally\":{\"gameName\":\"Rally\",\"playCount\":\"5\"},\"serve\":{\"gameName\":\"Serve\",\"playCount\":\"7\"}}");
        ServicePushService service = deliver();
        // The counts 5 and 7 add up to 12. The ranking message shown is the one for serve, the
        // game with the higher count, under id 14.
        service.handleResponseString(response(42, message(4, "rally", "Rally rank", "7th") + "," + message(4, "serve", "Serve rank", "3rd"), ""));

        service.sendFixTimeNotification(1);
        assertEquals("Serve rank", title(14));
    }

    @Test
    public void timeWindowsIncludeBothEndsAndFillTimeMeetsOneCheck() {
        SelfDefineTime from = new SelfDefineTime(11, 58, 0);
        SelfDefineTime to = new SelfDefineTime(11, 59, 59);
        // Both ends of the window count as inside it.
        assertTrue(from.isInEqual(from, to));
        assertTrue(to.isInEqual(from, to));
        assertFalse(new SelfDefineTime(11, 57, 59).isInEqual(from, to));
        assertFalse(new SelfDefineTime(12, 0, 0).isInEqual(from, to));

        SelfDefineTime fill = new SelfDefineTime(23, 59, 30);
        // A fill time of 23:59:30 is still met at 0:01:12 the next day (102 s later) but not at
        // 0:01:13 (103 s). One second before the fill time does not count.
        assertTrue(new SelfDefineTime(0, 1, 12).isEqual(fill));
        assertFalse(new SelfDefineTime(0, 1, 13).isEqual(fill));
        assertFalse(new SelfDefineTime(23, 59, 29).isEqual(fill));
        assertTrue(new SelfDefineTime().isEmpty());
        assertFalse(new SelfDefineTime(0, 0, 1).isEmpty());
    }
}
