package app.model;

import android.content.Context;

import app.provider.TaskProviderImpl;

public final class ComponentFactory {

    /**
     * Creates a TaskProvider from a given context.
     */
    public static TaskProvider create(Context context) {
        // Callers get the TaskProvider interface, and the Android-backed implementation stays
        // behind this factory.
        return new TaskProviderImpl(context);
    }
}
