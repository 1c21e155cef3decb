/*
 * A checked exception that carries only a message, passed to Exception's constructor.
 */
package com.fennotro.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
