/*
 * Single-method callback that reports whether an operation succeeded.
 */
package com.garvario.coinkings.yzad.core;

public interface ICallBack {
    void run(boolean success);
}
