/*
 * Checks that Quit in the menu and closing the main window both ask "Really quit MapStudio?", and
 * that only Yes tries to end the program. A security manager records each exit status and refuses
 * the exit, so the test JVM keeps running.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/** Quit from the menu and from closing the main window. */
public class QuitTest {
	/**
	 * Each status passed to checkExit, in order.
	 */
	final List<Integer> exits = new ArrayList<Integer>();

	/** The quit question answered last, skipped while it goes away. */
	static JDialog answered;

	/**
	 * Waits for the quit question and presses the answer. The windows are looked at on the event
	 * thread, which builds and takes them down.
	 */
	static void answer(String button) throws Exception {
		boolean[] pressed = new boolean[1];
		// Up to 200 attempts 50 ms apart, about ten seconds, before the test fails.
		for (int i = 0; i < 200; i++) {
			Studio.onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w != answered && w.isDisplayable() && w.isShowing()) {
						answered = (JDialog) w;
						JOptionPane pane = Studio.find(answered.getContentPane(), JOptionPane.class).get(0);
						assertEquals("Really quit MapStudio?", pane.getMessage());
						Studio.find(pane, JButton.class).stream()
							.filter(k -> k.getText().equals(UIManager.getString(button)))
							.findFirst().get().doClick();
						pressed[0] = true;
						return;
					}
			});
			if (pressed[0]) {
				// An empty task follows the click, so the click's effects are checked only after
				// that call returns.
				Studio.onEdt(() -> { });
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no quit question");
	}

	@Test
	@SuppressWarnings("removal")
	public void quitAsksAndOnlyYesEndsTheProgram() throws Exception {
		MainWindow main = new MainWindow(Studio.plugins());
		Studio.onEdt(() -> main.setVisible(true));
		// Every permission is allowed. Only exit is recorded and then refused with an exception.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The click is queued rather than awaited, because it may not return until the
			// question is answered.
			SwingUtilities.invokeLater(() -> main.getJMenuBar().getMenu(0).getItem(3).doClick());
			answer("OptionPane.noButtonText");
			assertTrue(exits.isEmpty());
			assertTrue(main.isShowing());

			SwingUtilities.invokeLater(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
			answer("OptionPane.yesButtonText");
			// Yes leads to exactly one exit attempt.
			assertEquals(1, exits.size());
		} finally {
			// The manager is removed even if a check fails, so it cannot affect other tests.
			System.setSecurityManager(null);
			Studio.onEdt(main::dispose);
		}
	}
}
