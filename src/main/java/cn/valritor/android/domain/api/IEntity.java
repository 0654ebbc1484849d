/*
 * Contract for anything stored in a repository: it exposes a long id.
 */
package cn.valritor.android.domain.api;

public interface IEntity {
	
	long getId();
}
