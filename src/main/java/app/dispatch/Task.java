/*
 * Declares the lifecycle every schedulable unit implements: start, stop, execute, listener and
 * priority.
 */
package app.dispatch;

public abstract class Task
{
  public abstract void start();

  public abstract void stop();

  public abstract void setListener(TaskListener task);

  public abstract void setPriority(int priority);

  public abstract void execute();
}
