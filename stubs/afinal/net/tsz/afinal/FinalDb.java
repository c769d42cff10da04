// Stand-in for the afinal library's FinalDb: keeps plain objects in an SQLite database, one
// table a class (named after the class), one column a declared non-static field (found by
// reflection); an "id" field is the INTEGER PRIMARY KEY AUTOINCREMENT and is set back on save.
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
	private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();
	private final SQLiteDatabase db;
	private final boolean isDebug;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private FinalDb(SQLiteDatabase db, boolean isDebug) {
		this.db = db;
		this.isDebug = isDebug;
	}

	// 同一个数据库文件共用一个连接
	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug) {
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb fd = DBS.get(path);
		if (fd == null || !fd.db.isOpen()) {
			fd = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null), isDebug);
			DBS.put(path, fd);
		}
		return fd;
	}

	// 插入一行, 并把新行的 id 写回对象
	public void save(Object entity) {
		List<Field> fields = fields(entity.getClass());
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		Field idField = null;
		try {
			for (Field f : fields) {
				if (isId(f)) {
					idField = f;
					continue;
				}
				cols.append(cols.length() == 0 ? "" : ",").append(f.getName());
				marks.append(marks.length() == 0 ? "?" : ",?");
				values.add(f.get(entity));
			}
			String sql = "INSERT INTO " + table(entity.getClass()) + " (" + cols + ") VALUES (" + marks + ")";
			debug(sql);
			SQLiteStatement st = db.compileStatement(sql);
			try {
				for (int i = 0; i < values.size(); i++) {
					DatabaseUtils.bindObjectToProgram(st, i + 1, values.get(i));
				}
				long id = st.executeInsert();
				if (idField != null) {
					if (idField.getType() == long.class || idField.getType() == Long.class) {
						idField.set(entity, id);
					} else {
						idField.set(entity, (int) id);
					}
				}
			} finally {
				st.close();
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void deleteAll(Class<?> clazz) {
		String sql = "DELETE FROM " + table(clazz);
		debug(sql);
		db.execSQL(sql);
	}

	// where 为调用方给出的 SQL 条件, 原样使用
	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		String sql = "SELECT * FROM " + table(clazz)
				+ (where == null || where.trim().equals("") ? "" : " WHERE " + where);
		debug(sql);
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, null);
		try {
			while (c.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields(clazz)) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(entity, read(c, i, f.getType()));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	// 表名取类名, 首次使用时建表
	private String table(Class<?> clazz) {
		String name = clazz.getName().replace('.', '_').replace('$', '_');
		if (created.add(clazz)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
			List<Field> fields = fields(clazz);
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				sql.append(i == 0 ? "" : ", ").append(f.getName()).append(' ')
						.append(isId(f) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : columnType(f.getType()));
			}
			debug(sql.append(')').toString());
			db.execSQL(sql.toString());
		}
		return name;
	}

	// 参与存取的字段: 非 static, 非 transient, 且是能存的类型
	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			int mod = f.getModifiers();
			if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
					&& columnType(f.getType()) != null) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	// 名为 id 的整数字段作自增主键
	private static boolean isId(Field f) {
		Class<?> t = f.getType();
		return f.getName().equals("id") && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
	}

	private static String columnType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		} else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (type == String.class) {
			return c.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (type == double.class || type == Double.class) {
			return c.getDouble(i);
		}
		return c.getFloat(i);
	}

	private void debug(String sql) {
		if (isDebug) {
			Log.d("FinalDb", sql);
		}
	}
}
