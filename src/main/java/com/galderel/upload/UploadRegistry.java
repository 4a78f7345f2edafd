/*
 * Shared state behind FileUploader: the configuration and its executor, a task list guarded by
 * lock, and a synchronized map from ReadState to tag.
 */
package com.galderel.upload;

import com.galderel.upload.state.ReadState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class UploadRegistry {

    private UploadConfiguration config;
    private List<UploadRunnable> tasks;
    private Object lock;

    /**
     * Keyed by the ReadState itself, so two ReadStates with the same length keep their own tags.
     */
    private Map<ReadState, String> tagsByState =  Collections.synchronizedMap(new HashMap<ReadState, String>());


    private Executor executor;

    public UploadRegistry(UploadConfiguration config) {
        tasks = new ArrayList<>();
        lock = new Object();
        this.config = config;
        executor = config.getExecutor();
    }

    public UploadConfiguration getConfig() {
        return config;
    }

    /**
     * Takes lock so the removal does not interleave with other changes to the unsynchronized
     * ArrayList.
     */
    public void removeTask(UploadRunnable uploadRunnable) {
        synchronized (lock){
            tasks.remove(uploadRunnable);
        }
    }

    /**
     * A second put for the same ReadState replaces its tag. getTag returns null for a state that
     * was never tagged or has already been removed.
     */
    public void putTag(ReadState readState, String tag) {
        tagsByState.put(readState,tag);
    }

    public void removeTag(ReadState readState) {
        tagsByState.remove(readState);
    }
    public String getTag(ReadState readState) {
        return  tagsByState.get(readState);
    }

}
