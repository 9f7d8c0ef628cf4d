// Stands in for LitePal's model base class (org.litepal.crud.LitePalSupport): saves, updates and
// deletes the model's row; a declared `id` field (long or int) is the row id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

/**
 * Each save reads column values and the row id by reflection, then writes through the database
 * LitePal gives for the class.
 */
public class LitePalSupport {

    // Inserts the row of an unsaved model (the id is set after the insert), or updates the row of a
    // saved one, which changes nothing once that row is deleted. Models held in List fields are
    // linked to this row (<class>_id).
    public boolean save() {
        SQLiteDatabase db = LitePal.database(getClass());
        long id = rowId();
        if (id > 0) {
            db.update(LitePal.table(getClass()), values(), "id = ?", new String[]{String.valueOf(id)});
        } else {
            id = db.insert(LitePal.table(getClass()), null, values());
            if (id == -1) return false;
            setRowId(id);
        }
        try {
            for (Field f : getClass().getDeclaredFields()) {
                Class<?> e = LitePal.listElement(f);
                if (e == null) continue;
                f.setAccessible(true);
                List<?> items = (List<?>) f.get(this);
                if (items == null) continue;
                ContentValues link = new ContentValues();
                link.put(getClass().getSimpleName().toLowerCase() + "_id", id);
                for (Object item : items) {
                    long itemId = ((LitePalSupport) item).rowId();
                    if (itemId > 0) LitePal.database(e).update(LitePal.table(e), link, "id = ?", new String[]{String.valueOf(itemId)});
                }
            }
        } catch (IllegalAccessException ex) {
            // This stub throws on an access failure, whereas LitePal's save() catches errors and
            // returns false.
            throw new RuntimeException(ex);
        }
        return true;
    }

    // Marks the model unsaved, so the next save() inserts it as a new row.
    public void clearSavedState() {
        setRowId(0);
    }

    private ContentValues values() {
        ContentValues v = new ContentValues();
        try {
            for (Field f : LitePal.columns(getClass())) {
                String k = f.getName();
                Object o = f.get(this);
                if (k.equals("id")) continue;
                // Non-null fields other than String, Integer, Long or Date are dropped here,
                // whereas LitePal also stores boolean, float, double and other basic types.
                if (o == null) v.putNull(k);
                else if (o instanceof String) v.put(k, (String) o);
                else if (o instanceof Integer) v.put(k, (Integer) o);
                else if (o instanceof Long) v.put(k, (Long) o);
                else if (o instanceof Date) v.put(k, ((Date) o).getTime());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return v;
    }

    private Field idField() {
        for (Field f : LitePal.columns(getClass())) {
            if (f.getName().equals("id")) return f;
        }
        return null;
    }

    private long rowId() {
        try {
            Field f = idField();
            Object o = f == null ? null : f.get(this);
            return o == null ? baseObjId : ((Number) o).longValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void setRowId(long id) {
        baseObjId = id;
        try {
            Field f = idField();
            if (f == null) return;
            Class<?> t = f.getType();
            f.set(this, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // Row id when the model declares no id field.
    private transient long baseObjId;
}
