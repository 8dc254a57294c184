/*
 * A PeerRunnable that, when run, prints the text given at construction to standard output.
 */
package net.zenromex.lib.service;

public class ConsolePrint extends PeerRunnable {
	private String stringToPrint;

	public ConsolePrint(String stringToPrint) {
		this.stringToPrint = stringToPrint;
	}

	@Override
	public void run() {
		System.out.println(stringToPrint);
	}

}
