package com.galdarix.uhome.goodair.data.source.remote.exception;

/**
 * The server answered without a result body.
 */
public class NoneResponseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NoneResponseException() {
        super("none response");
    }
}
