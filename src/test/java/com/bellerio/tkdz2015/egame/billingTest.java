/*
 * Drives the game's static billing entry points on a launched game and checks what comes back
 * through the payment stub's log, captured standard output, toasts and dialogs. Billing work runs
 * only when the main looper is idled, so each test calls billing first and then idles the looper
 * before it checks anything.
 */
package com.bellerio.tkdz2015.egame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The game's calls into billing, made while the game runs. */
@RunWith(RobolectricTestRunner.class)
public class billingTest {
	/**
	 * Collects the game's standard output, where billing's success and failure reports are read.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PrintStream out = System.out;
	private Activity game;

	@Before
	public void startGame() throws Exception {
		game = robotTest.launch().get();
		// Redirected after launch, so output from startup is not captured. Autoflush sends each
		// println to the buffer before the assertions read it.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
	}

	@After
	public void restore() {
		System.setOut(out);
		// The flag is static and lives for the whole JVM, so resetting it here makes failure the
		// default for the next test.
		EgamePay.pays = false;
	}

	private static void runMainLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void paidItemRewardsTheGame() throws Exception {
		EgamePay.pays = true;
		billing.show_java_dialog(3);
		assertTrue(billing.showPay());
		runMainLooper();
		// Index 1 because one EgamePay entry is logged before this payment.
		assertEquals("pay TOOL3 30000金币", ShadowLog.getLogsForTag("EgamePay").get(1).msg);
		// showPay returned true before the looper ran and false after the payment completed.
		assertFalse(billing.showPay());
		assertTrue(printed.toString("UTF-8").contains("success3\n"));
	}

	@Test
	public void failedPaymentGivesNoReward() throws Exception {
		// pays stays false, so the stub reports failure with code -1.
		billing.show_java_dialog(7);
		runMainLooper();
		assertFalse(billing.showPay());
		assertTrue(printed.toString("UTF-8").contains("payFailed7"));
		assertFalse(printed.toString("UTF-8").contains("success"));
	}

	@Test
	public void moreGamesFromTheGameThread() throws Exception {
		// Calls from another thread, as the game thread would. Joining ensures the call has
		// finished, but the toast only appears once the main looper runs.
		Thread gl = new Thread(billing::moreGame);
		gl.start();
		gl.join();
		runMainLooper();
		assertEquals("更多游戏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitDialogOpensOnceCancelsAndExits() {
		billing.exitGame();
		billing.exitGame();
		runMainLooper();
		// Two calls before the looper ran still open one dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		runMainLooper();
		billing.exitGame();
		runMainLooper();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runMainLooper();
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
