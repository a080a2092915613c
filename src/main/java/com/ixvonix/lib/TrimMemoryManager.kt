/*
 * Fans memory-trim and low-memory callbacks out to registered handlers from one shared list. A
 * single lock guards add, remove and both dispatches, so handlers run while it is held. Because
 * the list is iterated during dispatch, a handler must not register or unregister from inside its
 * callback.
 */
package com.ixvonix.lib

/**
 * 统一管理需要特殊处理的内存回收请求
 *
 * 管理对象: {@link TrimMemoryHandler}
 */
object TrimMemoryManager {

    private val lock = Any()
    private val trimMemoryHandlerList: MutableList<TrimMemoryHandler> = mutableListOf()

    /**
     * 内置对线程安全的处理
     */
    fun registerTrimMemoryHandler(handler: TrimMemoryHandler) {
        synchronized(lock) {
            // Duplicates are allowed: a handler added twice is called twice per dispatch, and one
            // unregister call removes only one entry.
            trimMemoryHandlerList.add(handler)
        }
    }

    fun unregisterTrimMemoryHandler(handler: TrimMemoryHandler) {
        synchronized(lock) {
            trimMemoryHandlerList.remove(handler)
        }
    }

    /**
     * 内置对线程安全的处理
     */
    fun onTrimMemory(level: Int) {
        synchronized(lock) {
            trimMemoryHandlerList.forEach {
                it.onTrimMemory(level)
            }
        }
    }

    /**
     * 内置对线程安全的处理
     */
    fun onLowMemory() {
        synchronized(lock) {
            trimMemoryHandlerList.forEach {
                it.onLowMemory()
            }
        }
    }

    interface TrimMemoryHandler {
        fun onTrimMemory(level: Int)

        fun onLowMemory()
    }
}
