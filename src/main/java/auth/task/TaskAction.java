/*
 * One method, execute, with no arguments and no return value.
 */
package auth.task;

public abstract interface TaskAction
{
  public abstract void execute();
}
