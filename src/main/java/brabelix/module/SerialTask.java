/*
 * Wraps a task so that the executor's next() runs after it, even when the task throws, which lets
 * the executor move on to its following task.
 */
package brabelix.module;

class SerialTask implements Runnable{
	final SmartSerialExecutor executor;
	private final Runnable task;
	SerialTask(SmartSerialExecutor executor, Runnable task) {
		this.executor = executor;
		this.task=task;
	}
	@Override
	public void run() {
		try {
			task.run();
		} finally {
			executor.next();
		}
	}
	
}
