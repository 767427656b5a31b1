/*
 * Starts the given command array as a separate process on whichever thread runs this task. It does
 * not wait for the process, and it only prints an IOException.
 */
package com.norrorix.reader.ui;

import java.io.IOException;

final class CommandRunner implements Runnable {
	private BoughtActivity activity;
	
	CommandRunner(BoughtActivity activity,String[] command) {
		this.activity = activity;
		this.command = command;
	}

	private final String[] command;

	@Override
	public final void run() {
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
