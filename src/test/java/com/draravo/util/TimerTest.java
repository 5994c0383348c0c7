/*
 * Tests Timer's one-shot, repeat, stop and reset behaviour, and checks that a new TimerDaemon is
 * made after the old one dies. Counter is the listener. It counts firings and releases one
 * semaphore permit per firing, so tests wait with a five-second limit rather than fixed sleeps. It
 * also stops its timer when the count reaches stopAt. The sleeps after each wait give any extra
 * firing time to show before counts are checked.
 */
package com.draravo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TimerTest {
	static class Counter implements TimerEventListener {
		AtomicInteger fired = new AtomicInteger();
		Semaphore sem = new Semaphore(0);
		int stopAt = 0;
		public void Timer_handleElapsed(Timer timer, Object data) {
			// The count starts at 1, so the default stopAt of 0 never stops the timer.
			if (fired.incrementAndGet() == stopAt) timer.stop();
			sem.release();
		}
		boolean await(int n) throws InterruptedException {
			return sem.tryAcquire(n, 5, TimeUnit.SECONDS);
		}
	}

	@Test
	public void oneShotFiresOnceAndCanBeStartedAgain() throws Exception {
		Counter c = new Counter();
		Timer t = new Timer(c, 20);
		assertTrue(t.start());
		assertTrue(c.await(1));
		Thread.sleep(100);
		assertEquals(1, c.fired.get());
		// A one-shot that has fired can be started again, and start returns true.
		assertTrue(t.start());
		assertTrue(c.await(1));
		assertEquals(2, c.fired.get());
	}

	@Test
	public void repeatsAndStopsFromItsOwnCallback() throws Exception {
		Counter c = new Counter();
		Timer t = new Timer(c, 20, 2, null);
		assertTrue(t.start());
		assertTrue(c.await(3));			// the first run and two repeats
		Thread.sleep(100);
		assertEquals(3, c.fired.get());

		Counter endless = new Counter();
		endless.stopAt = 4;
		// With INFINITE repeats, only the callback's stop at the fourth firing ends the run,
		// leaving the timer inactive yet restartable.
		Timer e = new Timer(endless, 10, Timer.INFINITE, null);
		assertTrue(e.start());
		assertTrue(endless.await(4));
		Thread.sleep(100);
		assertEquals(4, endless.fired.get());
		assertFalse(e.getActive());
		assertTrue(e.start());
		assertTrue(endless.await(1));
		e.stop();
	}

	@Test
	public void daemonStopsWhenInterruptedAndANewTimerGetsANewOne() throws Exception {
		TimerDaemon daemon = TimerDaemon.getDaemon();
		// Interrupting the shared daemon thread ends it; the new timer below fires only if
		// getDaemon makes a fresh one.
		daemon.interrupt();
		daemon.join(5000);
		assertFalse(daemon.isAlive());
		Counter c = new Counter();
		assertTrue(new Timer(c, 20).start());
		assertTrue(c.await(1));
	}

	@Test
	public void stopAndResetPostponeTheTimeout() throws Exception {
		Counter c = new Counter();
		Timer t = new Timer(c, 300);
		// reset returns false and does nothing on a timer that is not running.
		assertFalse(t.reset());			// not running
		t.start();
		assertFalse(t.start());			// already running
		Thread.sleep(200);
		// The reset at 200 ms restarts the full 300 ms, so nothing has fired by 400 ms, and the
		// firing comes at about 500 ms.
		assertTrue(t.reset());
		Thread.sleep(200);
		assertEquals(0, c.fired.get());
		assertTrue(c.await(1));
		t.start();
		// A stop right after start cancels the run: 400 ms, longer than the 300 ms timeout, pass
		// with the count still 1.
		t.stop();
		Thread.sleep(400);
		assertEquals(1, c.fired.get());
	}
}
