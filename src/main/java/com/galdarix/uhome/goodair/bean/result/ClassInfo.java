/*
 * Room value object compared by all three fields, so two instances built from the same id, name
 * and city id are interchangeable as set members or map keys.
 */
package com.galdarix.uhome.goodair.bean.result;

import java.io.Serializable;
import java.util.Objects;

/**
 * A room: its id, its name and the city it is in. Used as a map key, so equal fields mean the
 * same room.
 */
public class ClassInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String cityId;

    public ClassInfo() {
    }

    public ClassInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public ClassInfo(String id, String name, String cityId) {
        this(id, name);
        this.cityId = cityId;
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

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClassInfo)) return false;
        ClassInfo other = (ClassInfo) o;
        // Each field is compared null-safely. The two-argument constructor leaves cityId null, so
        // ClassInfo("1","A") differs from ClassInfo("1","A","5").
        return Objects.equals(id, other.id) && Objects.equals(name, other.name) && Objects.equals(cityId, other.cityId);
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals. The setters change it, so a room changed while it
        // is a map key can no longer be found under that key.
        return Objects.hash(id, name, cityId);
    }
}
