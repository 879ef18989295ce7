// Stand-in for io.realm.RealmQuery: filters the in-memory objects of one class by field value.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final List<E> mObjects;

    RealmQuery(List<E> objects) {
        // Snapshot taken at where(); Realm runs the query on findAll and returns live results that
        // track later writes.
        mObjects = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        List<E> matches = new ArrayList<>();
        for (E object : mObjects) {
            if (Objects.equals(value, read(object, fieldName))) {
                matches.add(object);
            }
        }
        mObjects.clear();
        mObjects.addAll(matches);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mObjects);
    }

    private static Object read(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }
}
