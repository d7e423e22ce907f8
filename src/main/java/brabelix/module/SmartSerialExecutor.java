/*
 * Runs submitted runnables one at a time, in the order given. execute wraps each in a SerialTask
 * and queues it, starting it only when none is active. next, which is synchronized like execute,
 * takes the head and starts it on a new thread from SerialThreadFactory.
 */
package brabelix.module;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * 串行执行器：任务按提交顺序逐个在新线程上运行，上一个结束（SerialTask 调用 next）后再开始下一个
 */
public class SmartSerialExecutor implements Executor {
	private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
	private final SerialThreadFactory threadFactory = new SerialThreadFactory(this);
	private Runnable active;

	@Override
	public synchronized void execute(Runnable runnable) {
		tasks.offer(new SerialTask(this, runnable));
		if (active == null) {
			next();
		}
	}

	synchronized void next() {
		// An empty queue leaves active null, so the next execute call starts its task at once.
		active = tasks.poll();
		if (active != null) {
			threadFactory.newThread(active).start();
		}
	}
}
