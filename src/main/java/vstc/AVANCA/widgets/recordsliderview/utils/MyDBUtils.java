/*
 * A reflection-based bean store over one SQLite file. table() builds CREATE TABLE from a class's
 * fields, save() turns a bean into ContentValues, and findSingleBean() reads a row back into a new
 * instance. All public methods lock the single instance.
 */
package vstc.AVANCA.widgets.recordsliderview.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A small store of beans in SQLite: a table per bean class (its simple name), a column per field.
 */
public class MyDBUtils extends SQLiteOpenHelper {
    /**
     * One helper per process, built on the application context so no activity is held.
     */
    private static MyDBUtils instance;

    private MyDBUtils(Context context) {
        super(context, "mydbutils.db", null, 1);
    }

    public static synchronized MyDBUtils getDbUtils(Context context) {
        if (instance == null) {
            instance = new MyDBUtils(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Removes the bean class's table with all its rows. */
    public synchronized void dropTable(Class<?> cls) {
        // The next save or find recreates the table from the class's current fields.
        getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + cls.getSimpleName());
    }

    /** Stores the bean as a new row of its class's table. */
    public synchronized void save(Object bean) {
        try {
            ContentValues values = new ContentValues();
            // Booleans become 1 or 0, float and double become REAL, other numbers are widened to
            // long, and anything else, such as a char or an enum, is stored as its toString().
            for (Field f : fields(bean.getClass())) {
                Object v = f.get(bean);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
            // insert returns -1 instead of throwing when it fails, and the result is not checked.
            // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a field added later
            // has no column and its insert fails until dropTable.
            table(bean.getClass()).insert(bean.getClass().getSimpleName(), null, values);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first stored bean whose column1 equals value1 and column2 equals value2 (a null value: IS NULL), or null. */
    public synchronized <T> T findSingleBean(Class<T> cls, String column1, Object value1, String column2, Object value2) {
        List<String> args = new ArrayList<>();
        // Only non-null values become arguments, in order, so they line up with the '?'
        // placeholders; a null value is tested with IS NULL instead.
        for (Object v : new Object[]{value1, value2}) if (v != null) args.add(String.valueOf(v));
        // For example, findSingleBean(Foo.class, "uid", "a1", "mark", null) runs uid=? AND mark IS
        // NULL with the args ["a1"] and a limit of 1.
        Cursor c = table(cls).query(cls.getSimpleName(), null, column1 + (value1 == null ? " IS NULL" : "=?") + " AND "
                + column2 + (value2 == null ? " IS NULL" : "=?"), args.toArray(new String[0]), null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // The class needs a no-argument constructor, which may be private.
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Field f : fields(cls)) {
                int i = c.getColumnIndex(f.getName());
                Class<?> t = f.getType();
                // Missing or NULL columns leave the field at its default; types not in the list
                // below are skipped.
                if (i < 0 || c.isNull(i)) continue;
                if (t == int.class || t == Integer.class) f.set(bean, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(bean, c.getLong(i));
                else if (t == boolean.class || t == Boolean.class) f.set(bean, c.getInt(i) != 0);
                else if (t == double.class || t == Double.class) f.set(bean, c.getDouble(i));
                else if (t == float.class || t == Float.class) f.set(bean, c.getFloat(i));
                else if (t == String.class) f.set(bean, c.getString(i));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
    }

    /** The writable database with cls's table created if missing. */
    private SQLiteDatabase table(Class<?> cls) {
        // Column types: float and double (boxed too) are REAL; other primitives, Number subtypes
        // and Boolean are INTEGER; the rest are TEXT.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + cls.getSimpleName() + " (");
        List<Field> fields = fields(cls);
        for (int i = 0; i < fields.size(); i++) {
            Class<?> t = fields.get(i).getType();
            sql.append(i > 0 ? ", " : "").append(fields.get(i).getName()).append(t == float.class || t == double.class
                    || t == Float.class || t == Double.class ? " REAL" : t.isPrimitive() || Number.class.isAssignableFrom(t)
                    || t == Boolean.class ? " INTEGER" : " TEXT");
        }
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        // Takes only fields declared by the class itself, not its superclasses. Static, transient
        // and synthetic fields, such as an inner class's outer reference, are left out.
        for (Field f : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic()) {
                // Lets save and find read and write private fields.
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
