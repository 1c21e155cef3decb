package com.fennotro.libffmpeg.exceptions;

/**
 * Unchecked, because callers catch it around loading although FFmpegKit needs no load step and
 * nothing throws it.
 */
public class FFmpegNotSupportedException extends RuntimeException {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
