package com.quadador.coinbeachi.yzad.core;

/**
 * The answer to one request: resolve with its result, or reject with a code and a message.
 */
public interface Promise {
    void resolve(Object result);

    void reject(String code, String message);
}
