package com.talnerel.codec;

import javax.swing.SwingUtilities;

/**
 * Work run on its own thread; when it ends, a step runs on the event thread.
 */
public class BackgroundTask {

	private final Runnable work;

	public BackgroundTask(Runnable work) {
		this.work = work;
	}

	public void start(Runnable onDone) {
		Thread thread = new Thread(() -> {
			try {
				work.run();
			} finally {
				SwingUtilities.invokeLater(onDone);
			}
		}, "background task");
		thread.setDaemon(true);
		thread.start();
	}
}
