/*
 * Error codes implement this to expose a resource id and an ordering value.
 */
package com.google.androidlib.exception;

/**
 * 所有应用中需要定义的错误码都包含这两项
 * 
 */
public interface ErrorCode {
	public Integer getResourceId();
	public Integer getOrder();
}
