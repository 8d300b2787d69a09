/*
 * Tests the reminder service's background poll. Each test builds the service from the intent the
 * launched game sent, seeds the stored "hour" and "day", and moves local time by changing the
 * default time zone. It then waits for notification 10. Poll threads outlive their tests and the
 * time zone is JVM-wide, so both are reset around every test.
 */
package com.bellerio.tkdz2015.egame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The daily reminders. The service reads the real clock, so each case moves the local time into a
 * slot through the default time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class robotServiceTest {
	/**
	 * The first reminder of a day uses this text, and later slots on the same day use OTHER.
	 */
	private static final String LOTTERY = "获得了免费的抽奖机会，快来抽取超级坦克吧！";
	private static final String OTHER = "你的手速够快吗？快来驾驶坦克消灭敌人吧！";
	/**
	 * Read before any clockAt call, so restoreZone returns the JVM's own default.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * Set by created(), which must run before reminder() reads it.
	 */
	private NotificationManager manager;

	/** The live threads that run the service's poll. */
	private static Set<Thread> polls() {
		Set<Thread> polls = new HashSet<>();
		for (Thread poll : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : poll.getStackTrace()) {
				// A poll is any thread with a frame in a nested class of robotService.
				if (frame.getClassName().startsWith(robotService.class.getName() + "$")) {
					polls.add(poll);
				}
			}
		}
		return polls;
	}

	/** Ends the polls that earlier tests started, which would otherwise post into this test's result. */
	@Before
	public void stopEarlierPolls() {
		for (Thread poll : polls()) {
			poll.interrupt();
		}
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Sets the local time to hour:minute, clear of the end of the current minute. */
	private static void clockAt(int hour, int minute) throws InterruptedException {
		// Keeps at least about 15 seconds before the minute changes, which covers reminder()'s
		// 5-second wait.
		while (Calendar.getInstance().get(Calendar.SECOND) > 45) {
			Thread.sleep(200);
		}
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Offset in minutes is the target time minus the UTC time, wrapped into -720..719. For
		// example, 19:30 at UTC 23:00 gives 1170-1380 = -210, then (-210+720) mod 1440 - 720 =
		// -210, which is GMT-03:30.
		int offset = Math.floorMod(hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 720, 1440) - 720;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%c%02d:%02d", offset < 0 ? '-' : '+', Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	/** Creates the service from the intent that the started game sent. */
	private ServiceController<robotService> created() throws Exception {
		// Takes the service intent from a freshly launched game, so the service gets the same
		// extras as in the app.
		Intent intent = shadowOf(robotTest.launch().get()).getNextStartedService();
		ServiceController<robotService> host = Robolectric.buildService(robotService.class, intent).create();
		manager = (NotificationManager) host.get().getSystemService(Context.NOTIFICATION_SERVICE);
		return host;
	}

	/** The reminder that the poll posts within a few seconds, or null. */
	private Notification reminder() throws InterruptedException {
		// Polls up to 25 times at 200 ms each, so about 5 seconds.
		for (int i = 0; i < 25 && shadowOf(manager).getNotification(10) == null; i++) {
			Thread.sleep(200);
		}
		return shadowOf(manager).getNotification(10);
	}

	private static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void noonReminderOncePerSlotLotteryFirstEachDay() throws Exception {
		clockAt(12, 0);
		ServiceController<robotService> host = created();
		robotService service = host.get();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		service.saveInt("hour", 21);
		// today%28+1 always differs from today. For example, 28 gives 1 and 30 gives 3, so the
		// service sees no reminder yet today and sends the lottery text.
		service.saveInt("day", today % 28 + 1);
		host.startCommand(0, 1);
		Notification n = reminder();
		assertEquals("有通知到来", n.tickerText);
		assertEquals(R.drawable.icon, n.icon);
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), n.sound);
		assertNotEquals(0, n.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(robot.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("坦克大作战2015", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(LOTTERY, text(n));
		// Posting records today as the reminder day.
		assertEquals(today, service.readInt("day"));
		manager.cancel(10);
		// Within the same noon slot the poll does not post again.
		assertNull(reminder());
		// A different stored hour makes noon a new slot. The day is already today, so the text is
		// OTHER.
		service.saveInt("hour", 19);
		assertEquals(OTHER, text(reminder()));
	}

	@Test
	public void anotherStartReplacesThePollAndDestroyEndsIt() throws Exception {
		ServiceController<robotService> host = created();
		host.startCommand(0, 1).startCommand(0, 2);
		Thread.sleep(300);
		// The second start leaves one poll running, not two.
		assertEquals(1, polls().size());
		host.destroy();
		Thread.sleep(300);
		assertEquals(0, polls().size());
	}

	@Test
	public void eveningRemindersAtHalfPast() throws Exception {
		clockAt(19, 29);
		ServiceController<robotService> host = created();
		host.get().saveInt("hour", 12);
		host.startCommand(0, 1);
		// At 19:29 nothing is posted even though the stored hour is 12.
		assertNull(reminder());
		clockAt(19, 30);
		assertNotNull(reminder());
		manager.cancel(10);
		// 21:30 is a separate slot from 19:30, so it posts again.
		clockAt(21, 30);
		assertNotNull(reminder());
	}
}
