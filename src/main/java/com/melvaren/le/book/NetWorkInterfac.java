/*
 * Declares one callback, result, that receives an untyped object.
 */
package com.melvaren.le.book;

/**
 * 网络连接回调接口
 */
public interface NetWorkInterfac {
    void result(Object obj);
}
