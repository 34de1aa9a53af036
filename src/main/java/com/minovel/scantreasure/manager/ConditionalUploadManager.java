/*
 * Limits image upload tasks to three running at once and holds the rest in a FIFO waiting queue,
 * which a pluggable UploadCondition releases. Tasks enter through submitTask, submitTasks or
 * executeImmediately. startTask counts each task in currentRunning, wraps its callback and hands
 * it to a fixed pool of three threads. When a task reports success or failure, taskComplete lowers
 * the count, tells the condition and drains the waiting queue. The caller's own callback is
 * re-posted to the main thread. All of this state lives in one process-wide instance from
 * getInstance.
 */
package com.minovel.scantreasure.manager;

import android.os.Handler;
import android.os.Looper;

import com.minovel.scantreasure.utils.show.ETLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 支持条件判断的上传Manager
 * 可以根据自定义条件控制任务开始执行的时机
 */
public class ConditionalUploadManager {

    /**
     * Besides sizing the pool, this value caps currentRunning in submitTask, checkAndStartTasks,
     * executeImmediately, isFull and DefaultCondition.
     */
    private static final int CORE_POOL_SIZE = 3;

    private static final int MAXIMUM_POOL_SIZE = 3;
    /**
     * Core and maximum sizes are equal, so the pool never grows past three threads, and this
     * keep-alive applies only if core thread timeout is turned on.
     */
    private static final long KEEP_ALIVE_TIME = 60L;
    /**
     * Integer.MAX_VALUE leaves the executor's own queue effectively unbounded, so execute never
     * rejects a task for lack of capacity.
     */
    private static final int EXECUTOR_QUEUE_CAPACITY = Integer.MAX_VALUE;

    /**
     * Runs the caller's callbacks and triggerConditionCheck work on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 上传条件接口
    public interface UploadCondition {
        // 判断是否可以开始执行下一个任务
        boolean canStartNext(int currentRunning, int waitingCount);

        // 当某个任务完成后通知
        void onTaskComplete(UploadTask task, boolean success);
    }

    /**
     * Declared volatile so the double-checked locking in getInstance never gives another thread a
     * partly built instance.
     */
    private static volatile ConditionalUploadManager instance;

    // 当前正在执行的任务数
    private AtomicInteger currentRunning = new AtomicInteger(0);

    // 等待执行的任务队列
    private LinkedBlockingQueue<UploadTask> waitingQueue = new LinkedBlockingQueue<>();

    // 线程池执行器
    private ThreadPoolExecutor executor;

    // 外部控制条件
    private UploadCondition condition;

    // 私有构造方法
    private ConditionalUploadManager() {
        this.executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(EXECUTOR_QUEUE_CAPACITY)
        );
        // The condition is set at construction, so it is non-null before any task is submitted.
        this.condition = new DefaultCondition();
    }

    // 获取单例实例
    public static ConditionalUploadManager getInstance() {
        // The first check skips locking once the instance exists. The second check, made under the
        // lock, stops two threads from each building an instance.
        if (instance == null) {
            synchronized (ConditionalUploadManager.class) {
                if (instance == null) {
                    instance = new ConditionalUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置外部控制条件
     * @param condition 自定义条件，为null时使用默认条件
     */
    public void setCondition(UploadCondition condition) {
        this.condition = condition != null ? condition : new DefaultCondition();
    }

    /**
     * 提交上传任务
     * @param task 上传任务
     */
    public void submitTask(UploadTask task) {
        if (task == null) return;

        // 如果当前没有达到最大并发数且条件允许，立即开始
        if (currentRunning.get() < CORE_POOL_SIZE &&
                condition.canStartNext(currentRunning.get(), waitingQueue.size())) {
            // Example with DefaultCondition and an empty queue: canStartNext(0, 0) is false, so
            // even the first task is queued in the else branch. checkAndStartTasks then starts it
            // at once through canStartNext(0, 1).
            startTask(task);
        } else {
            // 否则放入等待队列
            waitingQueue.offer(task);
            // 尝试从队列取出任务（如果条件满足）
            checkAndStartTasks();
        }
    }

    /**
     * 批量提交任务
     * @param tasks 任务列表
     */
    public void submitTasks(List<UploadTask> tasks) {
        if (tasks == null || tasks.isEmpty()) return;

        for (UploadTask task : tasks) {
            // Tasks go through submitTask one at a time in list order, so once three are running
            // the later ones queue behind the earlier ones.
            submitTask(task);
        }
    }

    /**
     * 检查并启动等待队列中的任务
     */
    private synchronized void checkAndStartTasks() {
        // Backstop only; the constructor and setCondition both always assign a non-null condition.
        if (condition == null) {
            condition = new DefaultCondition();
        }

        // 循环检查是否可以启动更多任务
        while (!waitingQueue.isEmpty() &&
                condition.canStartNext(currentRunning.get(), waitingQueue.size()) &&
                currentRunning.get() < CORE_POOL_SIZE) {

            // This method is synchronized on this, as is the reordering in executeImmediately, so
            // polling never sees a half-rebuilt queue. The loop re-checks after each start.
            // Example: with 1 running and 3 waiting under DefaultCondition, it starts two tasks
            // and stops at (3, 1), leaving one queued.
            UploadTask nextTask = waitingQueue.poll();
            // poll can return null if clearWaitingQueue or cancelWaitingTask, which don't take
            // this lock, emptied the queue after the isEmpty check.
            if (nextTask != null) {
                startTask(nextTask);
            }
        }
    }

    /**
     * 实际启动一个任务
     */
    private void startTask(UploadTask task) {
        // The count rises before execute, so other submits see the slot as taken. It falls only in
        // taskComplete, when the task reports success or failure, not when its thread returns.
        currentRunning.incrementAndGet();

        // 包装回调，在任务完成后通知Manager
        task.setCallback(new UploadTask.UploadCallback() {
            // This wrapper replaces any callback the task had, while the caller's listener stays
            // in originalCallback. taskComplete runs on whatever thread reports the result, before
            // the caller is notified, so a queued task may start before the caller hears about
            // this one.
            @Override
            public void onSuccess(String imagePath, String serverResponse) {
                // 通知条件任务已完成
                taskComplete(task, true);

                // 回调给原始监听器
                if (task.getOriginalCallback() != null) {
                    // Posting to the main looper means the caller's listener always runs on the UI
                    // thread.
                    mainHandler.post(() -> task.getOriginalCallback().onSuccess(imagePath, serverResponse));
                }
            }

            // Mirrors onSuccess: it frees the slot with success=false, then relays the error to
            // the caller on the main thread.
            @Override
            public void onFailure(String imagePath, String errorMsg) {
                // 通知条件任务已完成
                taskComplete(task, false);

                // 回调给原始监听器
                if (task.getOriginalCallback() != null) {
                    mainHandler.post(() -> task.getOriginalCallback().onFailure(imagePath, errorMsg));
                }
            }

            // Progress changes neither the running count nor the queue; it is only relayed.
            @Override
            public void onProgress(String imagePath, int progress) {
                // 回调给原始监听器
                if (task.getOriginalCallback() != null) {
                    mainHandler.post(() -> task.getOriginalCallback().onProgress(imagePath, progress));
                }
            }
        });

        // 提交到线程池执行
        executor.execute(task);
    }

    /**
     * 任务完成后调用
     */
    private void taskComplete(UploadTask task, boolean success) {
        // 减少正在执行的计数
        currentRunning.decrementAndGet();

        // 通知条件任务已完成
        if (condition != null) {
            // The condition is told before the queue is re-checked, so a custom condition can
            // update its own state and change which tasks start next.
            condition.onTaskComplete(task, success);
        }

        // 尝试从队列中取出下一个任务
        checkAndStartTasks();
    }

    /**
     * 立即执行任务，忽略条件
     */
    public void executeImmediately(UploadTask task) {
        if (task == null) return;

        // Skips the condition but still keeps the three-task cap.
        if (currentRunning.get() < CORE_POOL_SIZE) {
            startTask(task);
        } else {
            // 优先级高的放到队列前面
            synchronized (this) {
                // This branch doesn't call checkAndStartTasks, so the task waits at the head of
                // the queue until a running task finishes or a check is triggered.
                LinkedBlockingQueue<UploadTask> priorityQueue = new LinkedBlockingQueue<>();
                priorityQueue.offer(task);
                // The waiting queue is refilled in place with the task at the head. Example:
                // waiting [A, B] becomes [T, A, B].
                waitingQueue.drainTo(priorityQueue);
                waitingQueue.addAll(priorityQueue);
            }
        }
    }

    /**
     * 手动触发条件检查
     * 可以在条件变化时调用
     */
    public void triggerConditionCheck() {
        // The check runs later on the main thread, so counts may have changed since this call.
        mainHandler.post(() -> {
            checkAndStartTasks();
        });
    }

    /**
     * 获取当前运行中的任务数
     */
    public int getCurrentRunning() {
        return currentRunning.get();
    }

    /**
     * 获取等待队列中的任务数
     */
    public int getWaitingCount() {
        return waitingQueue.size();
    }

    /**
     * 获取总任务数
     */
    public int getTotalTaskCount() {
        return currentRunning.get() + waitingQueue.size();
    }

    /**
     * 清空等待队列
     */
    public void clearWaitingQueue() {
        waitingQueue.clear();
    }

    /**
     * 获取等待队列中的任务列表
     */
    public List<UploadTask> getWaitingTasks() {
        // Returns a copy, so changing the list leaves the queue untouched.
        return new ArrayList<>(waitingQueue);
    }

    /**
     * 取消等待队列中的特定任务
     * @param taskId 任务ID
     * @return 是否成功取消
     */
    public boolean cancelWaitingTask(String taskId) {
        // Removes only the first task whose id matches and never touches running tasks. A null
        // taskId matches nothing, because equals(null) is false.
        for (UploadTask task : waitingQueue) {
            if (task.getTaskId() != null && task.getTaskId().equals(taskId)) {
                return waitingQueue.remove(task);
            }
        }
        return false;
    }

    /**
     * 检查是否达到最大并发数
     */
    public boolean isFull() {
        // True at three running tasks, however many are waiting.
        return currentRunning.get() >= CORE_POOL_SIZE;
    }

    /**
     * 获取线程池状态信息
     */
    public ThreadPoolStatus getThreadPoolStatus() {
        // runningTasks counts tasks waiting for a result, while activeThreads counts threads
        // inside run, so the two can differ.
        return new ThreadPoolStatus(
                currentRunning.get(),
                waitingQueue.size(),
                executor.getActiveCount(),
                executor.getQueue().size(),
                executor.getCompletedTaskCount(),
                executor.getTaskCount()
        );
    }

    /**
     * 关闭线程池（释放资源）
     */
    public void shutdown() {
        // Runnables already submitted may finish, but the executor takes no new ones. Waiting
        // tasks stay queued, and the singleton keeps this executor.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            ETLogUtil.i("UploadManager", "Thread pool shutdown initiated");
        }
    }

    /**
     * 立即关闭线程池
     */
    public void shutdownNow() {
        // Interrupts worker threads through ThreadPoolExecutor.shutdownNow, then drops every
        // waiting task without calling its callbacks.
        executor.shutdownNow();
        waitingQueue.clear();
    }

    /**
     * 等待线程池终止
     */
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    /**
     * 检查线程池是否已关闭
     */
    public boolean isShutdownRequested() {
        if (executor.isShutdown()) {
            return true;
        }
        return false;
    }

    // 默认条件实现
    private static class DefaultCondition implements UploadCondition {
        /**
         * Needs at least one waiting task. For example, canStartNext(2, 1) is true,
         * canStartNext(3, 5) is false, and canStartNext(0, 0) is false.
         */
        @Override
        public boolean canStartNext(int currentRunning, int waitingCount) {
            // 默认：只要有等待任务且有空闲线程，就可以开始
            return waitingCount > 0 && currentRunning < CORE_POOL_SIZE;
        }

        @Override
        public void onTaskComplete(UploadTask task, boolean success) {
            // 默认不执行任何操作
        }
    }

    /**
     * 线程池状态信息类
     */
    public static class ThreadPoolStatus {
        /**
         * Each value is read separately when the snapshot is built, so the numbers may not agree
         * exactly with one another.
         */
        public final int runningTasks;      // 运行中的任务数
        public final int waitingTasks;      // 等待队列中的任务数
        public final int activeThreads;     // 活跃的线程数
        public final int executorQueueSize; // 线程池内部队列大小
        public final long completedTasks;   // 已完成的任务数
        public final long totalTasks;       // 总任务数

        public ThreadPoolStatus(int runningTasks, int waitingTasks,
                                int activeThreads, int executorQueueSize,
                                long completedTasks, long totalTasks) {
            this.runningTasks = runningTasks;
            this.waitingTasks = waitingTasks;
            this.activeThreads = activeThreads;
            this.executorQueueSize = executorQueueSize;
            this.completedTasks = completedTasks;
            this.totalTasks = totalTasks;
        }

        @Override
        public String toString() {
            return String.format(
                    "运行中: %d, 等待中: %d, 活动线程: %d, 线程池队列: %d, 已完成: %d, 总任务: %d",
                    runningTasks, waitingTasks, activeThreads, executorQueueSize, completedTasks, totalTasks
            );
        }
    }
}
