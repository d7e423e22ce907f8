/*
 * Thread factory that creates a plain Thread, with default name and priority, for each runnable.
 */
package brabelix.module;

import java.util.concurrent.ThreadFactory;

class SerialThreadFactory implements ThreadFactory {
	final SmartSerialExecutor executor;
	SerialThreadFactory(SmartSerialExecutor executor){
		this.executor=executor;
	}
	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable);
	}

}
