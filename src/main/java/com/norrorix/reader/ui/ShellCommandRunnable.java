/*
 * Runs a command array as a separate process on the calling thread and blocks until it exits. I/O
 * and interruption errors are only printed, so the caller never learns whether the command ran.
 */
package com.norrorix.reader.ui;

import java.io.IOException;

final class ShellCommandRunnable implements Runnable {

	private LocalActivity activity;
	private final String[] command;

	ShellCommandRunnable(LocalActivity localActivity, String[] command) {
		activity = localActivity;
		this.command = command;
	}

	public final void run() {
		try {
			// Waits for the command, then destroy closes its streams.
			Process process = Runtime.getRuntime().exec(command);
			process.waitFor();
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
