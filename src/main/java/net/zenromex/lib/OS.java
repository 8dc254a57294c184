package net.zenromex.lib;

/**
 * Class that represents the runtime operating system.
 *
 */
public enum OS {
	/**
	 * OS that indicates that the OS is MAC OS
	 */
	MAC,
	/**
	 * OS that indicates the OS is Windows
	 */
	WIN,
	;
}
