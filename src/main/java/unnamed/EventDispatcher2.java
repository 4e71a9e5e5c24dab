/*
 * Collects task results on a queue and drains them on the EventBus executor, with at most one
 * drain run scheduled at a time. onResult enqueues under the object lock and submits run only when
 * scheduled is false. run passes each task to handler.handle until the queue is empty, then clears
 * scheduled.
 */
package unnamed;

import java.util.logging.Level;

/**
 * <p>类描述: 事件处理类</p>
 * 该类完成了结果数据的入队出队操作
 */
public final class EventDispatcher2 implements Runnable, ResultCallback {
    public final EventBus handler; // 结果处理中心
    public final TaskQueue queue;  // 任务队列
    public volatile boolean scheduled;

    public EventDispatcher2(EventBus handler) {
        this.handler = handler;
        this.queue = new TaskQueue();
    }

    /**
     * 用以接收执行结果的回调，将执行结果添加到任务队列中
     * @param pk 任务键
     * @param rawResult 任务原始结果
     */
    @Override
    public void onResult(ResultKey pk, Object rawResult) {
        TaskNode task = TaskNode.obtain(pk, rawResult);    // 利用工厂构建任务节点，组装任务信息和执行结果
        synchronized (this) {
            queue.enqueue(task);    // 该数据入队
            if (!scheduled) {
                scheduled = true;
                handler.getExecutor().execute(this);  // 通过handler获取到线程池，接着执行this中的run方法
            }
        }
    }

    /**
     * 处理数据出入队逻辑的核心步骤
     */
    @Override
    public void run() {
        boolean exited = false;
        try {
            while (true) {
                TaskNode task = queue.poll(1000);
                if (task == null) {
                    synchronized (this) {
                        // After a timed poll returns nothing, this second check under the lock
                        // covers the case where onResult enqueues while it still sees scheduled as
                        // true. Without it, that task would wait until the next result arrived.
                        task = queue.dequeue();
                        if (task == null) {
                            scheduled = false;
                            exited = true;
                            return;
                        }
                    }
                }
                handler.handle(task);    // 拿到任务节点后进行处理
            }
        } catch (InterruptedException exception) {
            handler.getLogger().log(Level.WARNING, Thread.currentThread().getName() + " was interruppted", exception);
        } finally {
            // When the run is interrupted, scheduled is cleared here so that the next onResult
            // submits a new run.
            if (!exited) {
                synchronized (this) {
                    scheduled = false;
                }
            }
        }
    }
}
