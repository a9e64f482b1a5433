package com.lornenix.games.werewolf.tools.task;

/**
 * Runs a task's work, on the thread the task was posted to.
 */
public interface ITaskHandler {

    /**
     * @param task the task being run
     * @param msg  the message id the task was made with
     * @param args the arguments the task was made with, in their order
     */
    void handler(Task task, int msg, Object[] args);
}
