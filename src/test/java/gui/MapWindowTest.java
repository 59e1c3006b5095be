package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import org.junit.Test;

/** The map window's control button and its closing, on a map from all seven generators. */
public class MapWindowTest {

	/**
	 * Runs the action on the event thread once the worker waits there for a progress update, so
	 * that a suspend or stop never catches it inside a lock the event thread needs.
	 */
	static void whileWorkerWaits(MapWindow w, Runnable action) {
		boolean[] done = {false};
		while (!done[0]) {
			assertTrue("run ended first", w.thread.isAlive());
			Studio.onEdt(() -> {
				if (w.state == MapWindow.RUNNING && w.thread.getState() == Thread.State.WAITING) {
					action.run();
					done[0] = true;
				}
			});
		}
	}

	@Test
	public void controlButtonPausesResumesAndRunsAgain() throws Exception {
		MainWindow main = new MainWindow(Studio.plugins());
		MapWindow w = Studio.opened(main::createMap);
		whileWorkerWaits(w, w.controlBT::doClick);
		assertEquals(MapWindow.SUSPENDED, w.state);
		assertSame(MapWindow.runII, w.controlBT.getIcon());
		Studio.onEdt(() -> { });
		int value = w.progressPB.getValue();
		Thread.sleep(300);
		Studio.onEdt(() -> { });
		assertTrue(w.thread.isAlive());
		assertEquals(value, w.progressPB.getValue());

		Studio.onEdt(w.controlBT::doClick);
		assertEquals(MapWindow.RUNNING, w.state);
		Studio.finish(w);
		assertSame(MapWindow.startII, w.controlBT.getIcon());
		String title = w.getTitle();

		Thread first = w.thread;
		Studio.onEdt(w.controlBT::doClick);
		assertNotEquals(first, w.thread);
		Studio.finish(w);
		assertTrue(w.getTitle().startsWith("Map #"));
		assertNotEquals(title, w.getTitle());
		Studio.onEdt(w::dispose);
	}

	@Test
	public void closingTheWindowStopsTheRun() throws Exception {
		MainWindow main = new MainWindow(Studio.plugins());
		MapWindow w = Studio.opened(main::createMap);
		Thread worker = w.thread;
		whileWorkerWaits(w, () -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		worker.join(10000);
		assertFalse(worker.isAlive());
		// a worker left running would have stored the current operator's map
		assertNull(w.map);
		assertFalse(w.isDisplayable());
	}
}
