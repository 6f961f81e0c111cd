package app.provider;

import android.content.Context;

import app.model.TaskProvider;
import app.tasks.PendingResult;
import tasks.Task;
import tasks.Tasks;

/**
 * Stand-in for the Android client that reaches a Play-services connection, which these machines
 * lack: the Task it hands on has failed, saying that no such service is here.
 */
public final class TaskProviderImpl implements TaskProvider {
    public TaskProviderImpl(Context context) {
    }

    @Override
    public PendingResult<Task> getProvider() {
        Task task = Tasks.forException(new IllegalStateException("No Play services are available here"));
        return () -> task;
    }
}
