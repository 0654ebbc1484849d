/*
 * Declares one no-argument save callback with no return value.
 */
package cn.valritor.android.Interface;

public interface FeeInterface {
	
	public void save();

}
