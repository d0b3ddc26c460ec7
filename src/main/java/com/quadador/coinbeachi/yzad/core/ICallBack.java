/*
 * Single-method callback whose run receives whether the operation succeeded.
 */
package com.quadador.coinbeachi.yzad.core;

public interface ICallBack {
    void run(boolean success);
}
