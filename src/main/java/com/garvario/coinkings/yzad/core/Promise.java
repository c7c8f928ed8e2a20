/*
 * Result handle with two outcomes: resolve with a value, or reject with a code and a message.
 */
package com.garvario.coinkings.yzad.core;

public interface Promise {
    void resolve(Object value);
    void reject(String code, String msg);
}
