package com.pritatra.dreamlive.data.db;

import com.orm.SugarRecord;

/**
 * A row of the region table loaded from assets/area.json: type 2 province, 3 city, 4 county;
 * parentid holds the parent row's area_id. Field names are the column names the queries use.
 */
public class AreaInfo extends SugarRecord {
    /**
     * Sugar ORM names each column after its field, so renaming any field here renames the column
     * the queries expect.
     */
    private String area_id;
    private String code;
    private String name;
    /**
     * Held as text, so compare it with "2", "3" or "4".
     */
    private String type;
    private String parentid;

    public AreaInfo() {
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }
}
