/*
 * Holds a replay category with an id and a display name. It is Serializable, so it can be put into
 * a Bundle or Intent as a Serializable extra.
 */
package com.pritatra.dreamlive.data.entity.live;

import java.io.Serializable;

/**
 * A replay category.
 */
public class LiveModuleInfo implements Serializable {
    /**
     * Fixed at 1 so serialized forms stay readable as long as this value is left unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String moduleId;
    private String moduleName;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
