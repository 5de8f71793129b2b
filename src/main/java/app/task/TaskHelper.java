/*
 * Eagerly created singleton whose only member is its own INSTANCE field.
 */
package app.task;

public final class TaskHelper {
    public static final TaskHelper INSTANCE = new TaskHelper();

    private TaskHelper(){}
}
