// Stands in for the LitePal ORM (org.litepal.LitePal): one SQLite database (litepal.db) in the app's
// databases folder, one table per model class, columns from the model's declared fields.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase db;
    private static String dbPath;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> T find(Class<T> cls, long id) {
        List<T> list = new FluentQuery().where("id = ?", String.valueOf(id)).find(cls);
        return list.isEmpty() ? null : list.get(0);
    }

    public static int delete(Class<?> cls, long id) {
        // LitePal's delete(cls, id) also deletes rows of associated tables that hold this id as
        // their foreign key, and counts them; this stub deletes and counts only the one row.
        return database(cls).delete(table(cls), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int update(Class<?> cls, ContentValues values, long id) {
        return database(cls).update(table(cls), values, "id = ?", new String[]{String.valueOf(id)});
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    // Quoted table name of a model class.
    public static String table(Class<?> cls) {
        return "\"" + cls.getSimpleName() + "\"";
    }

    // Stored fields: declared, non-static, non-transient fields of a supported type, from the class
    // up to LitePalSupport.
    public static List<Field> columns(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.getName().contains("$")
                        || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    // Element class of a List field whose elements are models (a one-to-many association), else null.
    public static Class<?> listElement(Field f) {
        Type t = f.getGenericType();
        if (!List.class.isAssignableFrom(f.getType()) || !(t instanceof ParameterizedType)) return null;
        Type e = ((ParameterizedType) t).getActualTypeArguments()[0];
        return e instanceof Class && LitePalSupport.class.isAssignableFrom((Class<?>) e) ? (Class<?>) e : null;
    }

    /**
     * LitePal also stores boolean, float and double fields; this stub maps only String, int, long
     * and Date, so columns() leaves out fields of any other type.
     */
    static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == Date.class) return "INTEGER";
        return null;
    }

    // The open database, with the table of cls made (and missing columns added) on first use.
    public static synchronized SQLiteDatabase database(Class<?> cls) {
        File file = context.getDatabasePath("litepal.db");
        if (db == null || !db.isOpen() || !file.getPath().equals(dbPath)) {
            file.getParentFile().mkdirs();
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            dbPath = file.getPath();
            tables.clear();
        }
        // LitePal builds every table of the litepal.xml mapping when the database first opens and
        // upgrades them by version; here a table and its missing columns appear only when its
        // class is first used, and columns are never dropped.
        if (tables.add(cls)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table(cls) + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            for (Field f : columns(cls)) {
                if (!f.getName().equals("id")) addColumn(cls, f.getName(), sqlType(f.getType()));
            }
            for (Field f : cls.getDeclaredFields()) {
                Class<?> e = listElement(f);
                if (e != null) {
                    database(e);
                    addColumn(e, cls.getSimpleName().toLowerCase() + "_id", "INTEGER");
                }
            }
        }
        return db;
    }

    private static void addColumn(Class<?> cls, String name, String type) {
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table(cls) + ")", null)) {
            while (c.moveToNext()) {
                if (c.getString(c.getColumnIndexOrThrow("name")).equalsIgnoreCase(name)) return;
            }
        }
        db.execSQL("ALTER TABLE " + table(cls) + " ADD COLUMN \"" + name + "\" " + type);
    }

    // A model object read from the cursor's current row.
    static <T> T read(Class<T> cls, Cursor c) throws Exception {
        java.lang.reflect.Constructor<T> k = cls.getDeclaredConstructor();
        k.setAccessible(true);
        T obj = k.newInstance();
        for (Field f : columns(cls)) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0) continue;
            Class<?> t = f.getType();
            if (c.isNull(i)) {
                if (!t.isPrimitive()) f.set(obj, null);
            } else if (t == String.class) f.set(obj, c.getString(i));
            else if (t == int.class || t == Integer.class) f.set(obj, c.getInt(i));
            else if (t == long.class || t == Long.class) f.set(obj, c.getLong(i));
            else if (t == Date.class) f.set(obj, new Date(c.getLong(i)));
        }
        return obj;
    }
}
