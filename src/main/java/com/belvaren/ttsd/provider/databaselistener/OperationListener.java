/*
 * Callback interface that receives a single value of type T.
 */
package com.belvaren.ttsd.provider.databaselistener;

public interface OperationListener<T> {
	void onOperationListener(T t);
}
