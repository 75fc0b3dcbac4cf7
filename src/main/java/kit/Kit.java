/*
 * Abstract base for a pluggable SDK module. It runs its doInBackground work through a KitTask and
 * orders itself against other modules using a DependsOn annotation. initialize must be called
 * before startTask, because it supplies the FabricInfo whose executor startTask uses. It also
 * wraps the Context in a KitStorage rooted at getPath. compareTo puts a module after the modules
 * it depends on, and annotated modules after unannotated ones.
 */
package kit;

import android.content.Context;

import fabric.sdk.kit.core.services.common.KitSettings;
import fabric.sdk.kit.core.services.concurrency.Dependency;
import fabric.sdk.kit.core.services.concurrency.DependsOn;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable<Kit> {
    /**
     * Read once, in the constructor, from the runtime subclass; null when that subclass has no
     * DependsOn annotation.
     */
    final DependsOn annotation;

    Context context;

    KitTask<Result> task = new KitTask<>(this);

    KitCallback<Result> callback;

    FabricInfo fabricInfo;

    KitSettings settings;

    public Kit() {
        super();
        this.annotation = getClass().getAnnotation(DependsOn.class);
    }

    protected void onResult(Result result) {}

    final void startTask() {
        // Needs fabricInfo, which only initialize assigns in this class; the single null element
        // fills the task's Void parameter.
        task.execute(fabricInfo.getExecutor(), new Void[]{null});
    }

    protected boolean isEnabled() {
        return true;
    }

    /**
     * Example: if A is annotated DependsOn(B.class), then A.compareTo(b) is 1 and b.compareTo(A)
     * is -1, so an ascending sort places B before A.
     */
    @Override
    public int compareTo(Kit other) {
        if (dependsOn(other)) {
            return 1;
        }
        if (other.dependsOn(this)) {
            return -1;
        }
        if (isAnnotated() && !other.isAnnotated()) {
            return 1;
        }
        if (!isAnnotated() && other.isAnnotated()) {
            return -1;
        }
        return 0;
    }

    void initialize(Context context, FabricInfo fabricInfo, KitCallback<Result> callback, KitSettings settings) {
        this.fabricInfo = fabricInfo;
        // Calls the abstract getIdentifier, so a subclass must be able to answer it by the time
        // initialize runs.
        this.context = new KitStorage(context, getIdentifier(), getPath());
        this.callback = callback;
        this.settings = settings;
    }

    public String getPath() {
        // For example, an identifier "core" gives ".Fabric/core" with Android's "/" separator.
        return ".Fabric" + File.separator + getIdentifier();
    }

    public Context getContext() {
        return context;
    }

    public FabricInfo getFabricInfo() {
        return fabricInfo;
    }

    public abstract String getIdentifier();

    public abstract String getVersion();

    boolean dependsOn(Kit dependency) {
        if (isAnnotated()) {
            for (Class required : annotation.value()) {
                // isAssignableFrom also matches subclasses of a required class, so depending on a
                // base kit type covers its subtypes.
                if (required.isAssignableFrom(dependency.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean isAnnotated() {
        return (annotation != null);
    }

    protected abstract Result doInBackground();

    protected Collection<Dependency> getDependencies() {
        return task.getDependencies();
    }

    protected KitSettings getSettings() {
        return settings;
    }

    protected void onCancelled(Result result) {}
}
