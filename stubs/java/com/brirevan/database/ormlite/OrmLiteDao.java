// Stand-in for the watch maker's shared database library (com.brirevan.database.ormlite.OrmLiteDao): an entity's
// table in one of the app's SQLite databases, run through OrmLite. Query values go in as bound arguments. A failed
// statement is logged and answers false, 0 or null.
package com.brirevan.database.ormlite;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class OrmLiteDao<T> {
    private static final String TAG = "OrmLiteDao";

    protected final DatabaseHelper helper;
    protected final Class<T> clazz;
    private final Dao<T, Integer> dao;

    public OrmLiteDao(Context context, Class<T> clazz, String dbName) {
        this.clazz = clazz;
        this.helper = DatabaseHelper.getInstance(context, dbName);
        this.dao = helper.getDao(clazz);
    }

    public Dao<T, Integer> getDao() {
        return dao;
    }

    private void error(String what, SQLException e) {
        LogUtil.e(TAG, clazz.getSimpleName() + " " + what + " failed", e);
    }

    private static void whereEq(Where<?, ?> where, Map<String, Object> columns) throws SQLException {
        boolean first = true;
        for (Map.Entry<String, Object> entry : columns.entrySet()) {
            if (!first) {
                where.and();
            }
            where.eq(entry.getKey(), entry.getValue());
            first = false;
        }
    }

    private QueryBuilder<T, Integer> queryByMap(Map<String, Object> columns) throws SQLException {
        QueryBuilder<T, Integer> builder = dao.queryBuilder();
        if (columns != null && !columns.isEmpty()) {
            whereEq(builder.where(), columns);
        }
        return builder;
    }

    public boolean insert(T item) {
        try {
            return dao.create(item) > 0;
        } catch (SQLException e) {
            error("insert", e);
            return false;
        }
    }

    public boolean insertForBatch(final List<T> items) {
        try {
            return TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    for (T item : items) {
                        dao.create(item);
                    }
                    return true;
                }
            });
        } catch (SQLException e) {
            error("insertForBatch", e);
            return false;
        }
    }

    public boolean update(T item) {
        try {
            return dao.update(item) > 0;
        } catch (SQLException e) {
            error("update", e);
            return false;
        }
    }

    public boolean updateForBatch(final List<T> items) {
        try {
            return TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    for (T item : items) {
                        dao.update(item);
                    }
                    return true;
                }
            });
        } catch (SQLException e) {
            error("updateForBatch", e);
            return false;
        }
    }

    /**
     * Writes every column of item except the id into the rows where column equals value.
     */
    public boolean updateBy(T item, String column, Object value) {
        try {
            UpdateBuilder<T, Integer> builder = setColumns(item);
            builder.where().eq(column, value);
            return builder.update() > 0;
        } catch (SQLException e) {
            error("updateBy", e);
            return false;
        }
    }

    public boolean updateBy(T item, Map<String, Object> columns) {
        try {
            UpdateBuilder<T, Integer> builder = setColumns(item);
            whereEq(builder.where(), columns);
            return builder.update() > 0;
        } catch (SQLException e) {
            error("updateBy", e);
            return false;
        }
    }

    private UpdateBuilder<T, Integer> setColumns(T item) throws SQLException {
        UpdateBuilder<T, Integer> builder = dao.updateBuilder();
        for (FieldType fieldType : ((BaseDaoImpl<T, Integer>) dao).getTableInfo().getFieldTypes()) {
            if (fieldType.isId() || fieldType.isGeneratedId() || fieldType.isForeignCollection()) {
                continue;
            }
            builder.updateColumnValue(fieldType.getColumnName(), fieldType.extractJavaFieldValue(item));
        }
        return builder;
    }

    public boolean clearTableData() {
        try {
            TableUtils.clearTable(helper.getConnectionSource(), clazz);
            return true;
        } catch (SQLException e) {
            error("clearTableData", e);
            return false;
        }
    }

    public int deleteAll() {
        try {
            return dao.deleteBuilder().delete();
        } catch (SQLException e) {
            error("deleteAll", e);
            return 0;
        }
    }

    public boolean deleteByColumnName(String column, Object value) {
        try {
            DeleteBuilder<T, Integer> builder = dao.deleteBuilder();
            builder.where().eq(column, value);
            return builder.delete() > 0;
        } catch (SQLException e) {
            error("deleteByColumnName", e);
            return false;
        }
    }

    public boolean deleteByColumnName(Map<String, Object> columns) {
        try {
            DeleteBuilder<T, Integer> builder = dao.deleteBuilder();
            whereEq(builder.where(), columns);
            return builder.delete() > 0;
        } catch (SQLException e) {
            error("deleteByColumnName", e);
            return false;
        }
    }

    public boolean deleteForBatch(List<T> items) {
        try {
            return dao.delete(items) > 0;
        } catch (SQLException e) {
            error("deleteForBatch", e);
            return false;
        }
    }

    public int deleteLtValue(String column, Object value) {
        try {
            DeleteBuilder<T, Integer> builder = dao.deleteBuilder();
            builder.where().lt(column, value);
            return builder.delete();
        } catch (SQLException e) {
            error("deleteLtValue", e);
            return 0;
        }
    }

    public long getCount() {
        try {
            return dao.countOf();
        } catch (SQLException e) {
            error("getCount", e);
            return 0;
        }
    }

    public long getCount(Map<String, Object> columns) {
        try {
            QueryBuilder<T, Integer> builder = queryByMap(columns);
            builder.setCountOf(true);
            return dao.countOf(builder.prepare());
        } catch (SQLException e) {
            error("getCount", e);
            return 0;
        }
    }

    public List<T> queryForAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            error("queryForAll", e);
            return null;
        }
    }

    public List<T> queryByColumnName(String column, Object value) {
        try {
            return dao.queryBuilder().where().eq(column, value).query();
        } catch (SQLException e) {
            error("queryByColumnName", e);
            return null;
        }
    }

    public List<T> queryByColumnName(Map<String, Object> columns) {
        try {
            return queryByMap(columns).query();
        } catch (SQLException e) {
            error("queryByColumnName", e);
            return null;
        }
    }

    public List<T> queryNotEqualsByColumnName(String column, Object value) {
        try {
            return dao.queryBuilder().where().ne(column, value).query();
        } catch (SQLException e) {
            error("queryNotEqualsByColumnName", e);
            return null;
        }
    }

    public List<T> queryByOrder(String orderColumn, String column, Object value, boolean ascending) {
        try {
            QueryBuilder<T, Integer> builder = dao.queryBuilder().orderBy(orderColumn, ascending);
            builder.where().eq(column, value);
            return builder.query();
        } catch (SQLException e) {
            error("queryByOrder", e);
            return null;
        }
    }

    public List<T> queryAllByOrder(String orderColumn, boolean ascending) {
        try {
            return dao.queryBuilder().orderBy(orderColumn, ascending).query();
        } catch (SQLException e) {
            error("queryAllByOrder", e);
            return null;
        }
    }

    public List<T> queryAllByGt(String column, Object value) {
        try {
            return dao.queryBuilder().where().gt(column, value).query();
        } catch (SQLException e) {
            error("queryAllByGt", e);
            return null;
        }
    }

    public List<T> queryGeByOrder(String column, Object value, boolean ascending) {
        try {
            QueryBuilder<T, Integer> builder = dao.queryBuilder().orderBy(column, ascending);
            builder.where().ge(column, value);
            return builder.query();
        } catch (SQLException e) {
            error("queryGeByOrder", e);
            return null;
        }
    }

    public List<T> queryLeByOrder(String column, Object value, boolean ascending) {
        try {
            QueryBuilder<T, Integer> builder = dao.queryBuilder().orderBy(column, ascending);
            builder.where().le(column, value);
            return builder.query();
        } catch (SQLException e) {
            error("queryLeByOrder", e);
            return null;
        }
    }

    public List<T> queryAllBySelectColumns(String[] selectColumns) {
        try {
            return dao.queryBuilder().selectColumns(selectColumns).query();
        } catch (SQLException e) {
            error("queryAllBySelectColumns", e);
            return null;
        }
    }

    public List<T> queryAllColumnNotNull(String column) {
        try {
            return dao.queryBuilder().where().isNotNull(column).query();
        } catch (SQLException e) {
            error("queryAllColumnNotNull", e);
            return null;
        }
    }

    public T queryForFirst(String column, Object value) {
        try {
            return dao.queryBuilder().where().eq(column, value).queryForFirst();
        } catch (SQLException e) {
            error("queryForFirst", e);
            return null;
        }
    }

    public T queryForFirst(Map<String, Object> columns) {
        try {
            return queryByMap(columns).queryForFirst();
        } catch (SQLException e) {
            error("queryForFirst", e);
            return null;
        }
    }

    public T queryForFirstByOrder(String column, Object value, String orderColumn, boolean ascending) {
        try {
            QueryBuilder<T, Integer> builder = dao.queryBuilder().orderBy(orderColumn, ascending);
            builder.where().eq(column, value);
            return builder.queryForFirst();
        } catch (SQLException e) {
            error("queryForFirstByOrder", e);
            return null;
        }
    }

    public T queryForFirstByOrder(Map<String, Object> columns, String orderColumn, boolean ascending) {
        try {
            return queryByMap(columns).orderBy(orderColumn, ascending).queryForFirst();
        } catch (SQLException e) {
            error("queryForFirstByOrder", e);
            return null;
        }
    }

    public T queryForFirstColumnNotNull(String column) {
        try {
            return dao.queryBuilder().where().isNotNull(column).queryForFirst();
        } catch (SQLException e) {
            error("queryForFirstColumnNotNull", e);
            return null;
        }
    }

    /**
     * The rows from offset on, at most limit of them, in the given order.
     */
    public List<T> queryForPagesByOrder(String orderColumn, boolean ascending, Long offset, Long limit) {
        try {
            return dao.queryBuilder().orderBy(orderColumn, ascending).offset(offset).limit(limit).query();
        } catch (SQLException e) {
            error("queryForPagesByOrder", e);
            return null;
        }
    }

    public List<T> queryForPagesByOrder(String column, Object value, String orderColumn, boolean ascending,
                                        Long offset, Long limit) {
        try {
            QueryBuilder<T, Integer> builder = dao.queryBuilder().orderBy(orderColumn, ascending).offset(offset).limit(limit);
            builder.where().eq(column, value);
            return builder.query();
        } catch (SQLException e) {
            error("queryForPagesByOrder", e);
            return null;
        }
    }

    public List<T> queryForPagesByOrder(Map<String, Object> columns, String orderColumn, boolean ascending,
                                        Long offset, Long limit) {
        try {
            return queryByMap(columns).orderBy(orderColumn, ascending).offset(offset).limit(limit).query();
        } catch (SQLException e) {
            error("queryForPagesByOrder", e);
            return null;
        }
    }
}
