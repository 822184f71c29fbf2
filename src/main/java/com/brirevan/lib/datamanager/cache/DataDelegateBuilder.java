/*
 * Assembles a DataAccessDelegate around a required IDataAccess. When a BuildArgs is set, it
 * decides which delegate to create from this builder; otherwise a plain DataAccessDelegate is
 * used. A synchronize flag wraps the result last.
 */
package com.brirevan.lib.datamanager.cache;

/**
 * 数据delegate代理生成器
 * @param <T> 数据类型
 */
public final class DataDelegateBuilder<T> {

    /**
     * Package-visible so that BuildArgs implementations can read the target while creating their
     * delegate.
     */
    IDataAccess<T> dataAccess;

    private boolean synchronize = false;

    private BuildArgs<T> buildArgs;

    /**
     * 设置构建参数
     * @param buildArgs {@link BuildArgs}
     * @return 本实例自身
     */
    public DataDelegateBuilder<T> setBuildArgs(BuildArgs<T> buildArgs) {
        this.buildArgs = buildArgs;
        return this;
    }

    public DataDelegateBuilder<T> setDataAccess(IDataAccess<T> dataAccess) {
        this.dataAccess = dataAccess;
        return this;
    }

    /**
     * 设置是否同步
     * @param synchronize 为true则生成的对象会用{@link SynchronizeDelegate}包装
     * @return 本实例自身
     */
    public DataDelegateBuilder<T> setSynchronize(boolean synchronize) {
        this.synchronize = synchronize;
        return this;
    }

    /**
     * 生成{@link DataAccessDelegate}
     * @return 生成的对象
     */
    public DataAccessDelegate<T> build() {
        if (dataAccess == null) {
            throw new IllegalArgumentException("dataAccess 为null，需要通过delegate指定非 null 参数");
        }
        DataAccessDelegate<T> delegate;
        // BuildArgs receives the whole builder, so it sees dataAccess already verified as non-null
        // by the check above.
        if (buildArgs != null) {
            delegate = buildArgs.create(this);
        } else {
            delegate = new DataAccessDelegate<>(dataAccess);
        }
        // Synchronization wraps whatever BuildArgs produced, so it is always the outermost layer
        // of the returned delegate.
        if (synchronize) {
            return new SynchronizeDelegate<>(delegate);
        }
        return delegate;
    }

    public interface BuildArgs<T> {

        /**
         * 根据{@link DataDelegateBuilder}生成{@link DataAccessDelegate}
         * @param builder 构建参数
         * @return {@link DataAccessDelegate}实现
         */
        DataAccessDelegate<T> create(DataDelegateBuilder<T> builder);
    }
}
