/*
 * Holds one lazily created, shared thread pool and hands Callable or Runnable tasks to it,
 * returning their Future. The instance getter uses double-checked locking on the class object, and
 * the volatile field lets other threads see the finished instance.
 */
package com.lorreno.lcsdk.rest

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class CustomExecutor {
    private val mThreadPool: ExecutorService

    companion object {
        @Volatile
        private var sInstance: CustomExecutor? = null

        @JvmStatic
        val instance: CustomExecutor
            get() {
                if (sInstance == null) {
                    synchronized(CustomExecutor::class.java) {
                        if (sInstance == null) {
                            sInstance = CustomExecutor()
                        }
                    }
                }

                return sInstance!!
            }
    }

    private constructor() {
        val cpuNum = Runtime.getRuntime().availableProcessors()

        // With 8 processors this gives 4 core threads, up to 129 threads and an 18-slot queue;
        // when all threads are busy and the queue is full, the oldest queued task is dropped.
        val tpe = ThreadPoolExecutor(
            4, cpuNum * 16 + 1,
            3L, TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(
                cpuNum * 2 + 2
            ), ThreadPoolExecutor.DiscardOldestPolicy()
        )
        //设置空闲核心线程 过期后执行销毁操作
        tpe.allowCoreThreadTimeOut(true)

        mThreadPool = tpe
    }

    fun sumbit(task: Callable<*>): Future<*> {
        return mThreadPool.submit(task)
    }

    fun sumbit(task: Runnable): Future<*> {
        return mThreadPool.submit(task)

    }


}
