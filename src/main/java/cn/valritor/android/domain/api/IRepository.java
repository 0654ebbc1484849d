package cn.valritor.android.domain.api;

/**
 * Base interface for gettable entity repository
 * 
 *
 */
public interface IRepository<TEntity extends IEntity> extends IReadonlyRepository<TEntity> {
	/**
	 * Save entity in repository
	 *
	 * @param entity - to save
	 */
	void save(TEntity entity) throws Throwable;

    /**
     * Delete entiy from repository
     *
     * @param entity - to delete
     */
    void delete(TEntity entity) throws Throwable;
}
