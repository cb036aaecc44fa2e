/*
 * Creates threads from the default thread factory, each running its task wrapped in a
 * PriorityRunnable with 0, and all given the same name.
 */
package util.threads;

import util.checks.Checks;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    private final String threadName;
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();


    public NamedThreadFactory(String name) {
        Checks.checkNotNull(name, "Name must not be null");
        this.threadName = name;
    }

    @Override
    public final Thread newThread(Runnable r) {
        final Thread thread = defaultFactory.newThread(new PriorityRunnable(r, 0));
        // Replaces the numbered name the default factory assigns.
        thread.setName(threadName);
        return thread;
    }

}
