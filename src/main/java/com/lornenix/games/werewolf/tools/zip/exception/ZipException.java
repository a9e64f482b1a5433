/*
 * Checked exception that ZipUtil.unzip throws when the file or destination is missing or the
 * archive fails to open.
 */
package com.lornenix.games.werewolf.tools.zip.exception;

/**
 * Thrown by ZipUtil when an archive can't be opened for unpacking.
 */
public class ZipException extends Exception {

	public ZipException(String message) {
		super(message);
	}

	public ZipException(Throwable cause) {
		super(cause);
	}
}
