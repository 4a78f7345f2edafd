/*
 * Holds a circle module in either of two field shapes, one per set of endpoints, in a single
 * class. Only the fields the source sends are filled; the rest stay null or zero. Callers must
 * read moduleId and moduleName or id and name according to where the object came from.
 */
package com.pritatra.dreamlive.data.entity.circle;

/**
 * A circle module. sns/getModuleList and sns/getModule send moduleId, moduleName, imgUrl,
 * introduce and themeCount; circle/modulelist sends id, name and sort.
 */
public class ModuleInfo {
    /**
     * First shape: moduleId, moduleName, imgUrl, introduce and themeCount. These fields are empty
     * when the object comes from the other endpoint.
     */
    private String moduleId;
    private String moduleName;
    private String imgUrl;
    private String introduce;
    private int themeCount;
    /**
     * Second shape: id, name and sort. They duplicate the meaning of moduleId and moduleName under
     * different keys, so code that reads one pair sees null when the other pair was sent.
     */
    private String id;
    private String name;
    /**
     * An ordering key from the second shape; it stays 0 when the first shape is used.
     */
    private int sort;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getThemeCount() {
        return themeCount;
    }

    public void setThemeCount(int themeCount) {
        this.themeCount = themeCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
