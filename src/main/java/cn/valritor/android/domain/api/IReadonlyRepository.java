package cn.valritor.android.domain.api;

/**
 * Base interface for readable entity repository
 *
 */
public interface IReadonlyRepository<TEntity extends IEntity> {
	/**
	 * Get an entity from repository
	 *
	 * @param id - entity internal identifier
	 * @return an entity or null if not exists
	 */
	TEntity getById(long id) throws Throwable;

    /**
     * Find entities in repository
     *
     * @return list of entities
     */
    Iterable<TEntity> find() throws Throwable;
}
