package com.norrorix.reader.ui;

import java.io.IOException;

final class ShellCommandRunnable implements Runnable {

	private LocalActivity activity;
	private final String command;

	ShellCommandRunnable(LocalActivity localActivity, String s) {
		activity = localActivity;
		command = s;
	}

	public final void run() {
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
