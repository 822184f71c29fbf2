package com.brirevan.lib.datamanager.cache;

import java.util.List;
import java.util.Map;

/**
 * 数据访问接口
 *
 * @param <T> 数据类型
 */
public interface IDataAccess<T> {

    /**
     * 根据列名，获取第一个column值不为NULL的数据
     *
     * @param column 列名
     * @return 查找到的数据，没有查找到为null
     */
    T queryFirstColumnNotNull(String column);

    /**
     * 根据列名与值，和指定排序字段，获取第一个符合的数据
     *
     * @param column 列名
     * @param value 列对应的值
     * @param orderColumn 排序列名
     * @param ascending 是否正序排列
     * @return 查找到的数据，没有查找到为null
     */
    T queryFirstByColumnOrder(String column, Object value, String orderColumn, boolean ascending);

    /**
     * 根据键值对集合，和指定排序字段，获取第一个符合的数据
     *
     * @param map 键值对集合
     * @param orderColumn 排序列名
     * @param ascending 是否正序排列
     * @return 查找到的数据，没有查找到为null
     */
    T queryFirstByMapOrder(Map<String, Object> map, String orderColumn, boolean ascending);

    /**
     * 根据列名与值获取第一个符合的数据
     *
     * @param column 列名
     * @param value 列对应的值
     * @return 查找到的数据，没有查找到为null
     */
    T queryFirstByColumn(String column, Object value);

    /**
     * 根据键值对集合获取第一个符合的数据
     *
     * @param map 键值对集合
     * @return 查找到的数据，没有查找到为null
     */
    T queryFirstByMap(Map<String, Object> map);

    /**
     * 获取所有指定列名数据不为null的数据
     *
     * @param column 列名
     * @return 查找到的数据列表，没有查找到为空
     */
    List<T> queryAllColumnNotNull(String column);

    /**
     * 根据列名与值，和指定排序字段，正序或逆序获取所有符合数据
     *
     * @param orderColumn 排序列名
     * @param column 指定的列
     * @param value 指定列对应的值
     * @param ascending 是否正序排列
     * @return 查找到的数据列表，没有查找到为空
     */
    List<T> queryByOrder(String orderColumn, String column, Object value, boolean ascending);

    /**
     * 根据指定的排序列，对所有数据进行排序，
     *
     * @param orderColumn 用于排序的列
     * @param ascending 是否正序排序
     * @return 查找到所有的数据，没有查找到为空
     */
    List<T> queryAllByOrder(String orderColumn, boolean ascending);

    /**
     * 通过列名与值获取所有的数据
     *
     * @param column 列名
     * @param value 列对应的值
     * @return 查找到的所有数据，没有查找到为空
     */
    List<T> queryByColumn(String column, Object value);

    /**
     * 根据键值对获取所有的数据
     *
     * @param map 键值对
     * @return 查找到的所有数据，没有查找到为空
     */
    List<T> queryByMap(Map<String, Object> map);

    /**
     * 查找表中所有数据。
     *
     * @return 查找到的所有数据
     */
    List<T> queryForAll();

    /**
     * 通过指定列名与值，获取大于该值的所有数据
     *
     * @param existTime 指定的列名
     * @param now 指定的值
     * @return 查找到的所有数据，没有查找到为空
     */
    List<T> queryAllByGt(String existTime, Object now);

    /**
     * 插入一条数据。
     *
     * @param data 需要插入的一条数据
     * @return 插入是否成功
     */
    boolean insert(T data);

    /**
     * 插入超过一条数据
     *
     * @param datas 批量插入一个数据集合
     * @return 插入是否成功
     */
    boolean insertForBatch(List<T> datas);

    /**
     * 通过指定排序字段，获取某个范围的所有数据，并排序。
     *
     * @param orderColumn 指定的排序字段
     * @param lessLimit 指定的范围上限值
     * @param ascending 是否正序排序
     * @return 查找成功并排序之后的所有数据
     */
    List<T> queryLeByOrder(String orderColumn, Object lessLimit, boolean ascending);

    /**
     * 获取大于某个值的所有数据
     *
     * @param orderColumn 排序字段
     * @param upperLimit 范围的下限值
     * @param ascending 是否正序
     * @return 查找到的所有数据，没有查找到返回空
     */
    List<T> queryGeByOrder(String orderColumn, Object upperLimit, boolean ascending);

    /**
     * 分步根据键值对集合获取指定的数目数据
     *
     * @param map 键值对集合
     * @param orderColumn 排序列名
     * @param ascending 是否正序排序
     * @param offset 跳过多少个值
     * @param count 需要获取的数据总数
     * @return 从offset开始count条数据，没有查找到为空
     */
    List<T> queryPagesByMapOrder(Map<String, Object> map, String orderColumn, boolean ascending,
                                 Long offset,
                                 Long count);

    /**
     * 根据列名与值分别查找指定数目数据
     *
     * @param column 指定的列名
     * @param value 指定列的值
     * @param orderColumn 排序列名
     * @param ascending 是否正序排序
     * @param offset 跳过多少个值
     * @param count 需要获取的数据总数
     * @return 从offset开始count条数据，没有查找到为空
     */
    List<T> queryPagesByColumnOrder(String column, Object value, String orderColumn, boolean ascending,
                                    Long offset,
                                    Long count);

    /**
     * 分布查找指定数目的数据
     *
     * @param orderColumn 排序列名
     * @param ascending 是否正序排序
     * @param offset 跳过多少个值
     * @param count 需要获取的数据总数
     * @return 从offset开始count条数据，没有查找到为空
     */
    List<T> queryPagesByOrder(String orderColumn, boolean ascending,
                              Long offset,
                              Long count);

    /**
     * 查询所有数据，只获取指定的列
     *
     * @param column 需要查询的列名
     * @return 查找到的所有数据，没有查找到为空
     */
    List<T> queryAllBySelectColumns(String[] column);

    /**
     * 通过键值对集合查询符合数据的记录条数
     *
     * @param contidion 键值对集合
     * @return 符合查找条件的数据记录条数
     */
    long getCountByMap(Map<String, Object> contidion);

    /**
     * 删除数据库表中所有数据
     *
     * @return 删除的数据条数
     */
    int deleteAll();

    /**
     * 删除指定列的值小于指定值的数据
     *
     * @param conlumn 需要删除的列名
     * @param value 指定的最大值，小于该值的数据会被删除
     * @return 删除的数据条数
     */
    int deleteLtValue(String conlumn, Object value);

    /**
     * 通过键值对集合来删除数据
     *
     * @param map 键值对
     * @return 删除是否成功
     */
    boolean deleteByMap(Map<String, Object> map);

    /**
     * 通过指定的列名与值删除数据
     *
     * @param column 列名
     * @param value 列对应的值
     * @return 删除是否成功
     */
    boolean deleteByColumn(String column, Object value);

    /**
     * 批量删除数据
     *
     * @param datas 批量删除的数据集合
     * @return 删除是否成功
     */
    boolean deleteForBatch(List<T> datas);

    /**
     * 删除数据库表中所有数据
     *
     * @return 删除是否成功
     */
    boolean clearTable();

    /**
     * 根据键值对集合更新符合条件的所有数据
     *
     * @param data 修改后的数据
     * @param where 查询条件
     * @return 更新是否成功
     */
    boolean updateByMap(T data,
                        Map<String, Object> where);

    /**
     * 根据列名与值更新符合数据
     *
     * @param data 修改后的数据
     * @param swhereColumnName 查询条件的列明
     * @param whereValue 查询条件的值
     * @return 更新是否成功
     */
    boolean updateByColumn(T data, String swhereColumnName, Object whereValue);

    /**
     * 根据数据具唯一标识而更新数据
     *
     * @param data 修改后的数据
     * @return 更新是否成功
     */
    boolean update(T data);

    /**
     * 批量根据数据的标识更新数据
     *
     * @param datas 多个需要更新的数据
     * @return 更新是否成功
     */
    boolean updateForBatch(List<T> datas);

    /**
     * 获取指定列的值不等于该值的所有数据
     *
     * @param columnName 列名
     * @param value 数据
     * @return 列数据
     */
    List<T> queryNotEqualsByColumn(String columnName, Object value);

    /**
     * 数据总条数
     *
     * @return 总条数
     */
    long getCount();
}
