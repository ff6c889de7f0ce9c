/*
 * Lets an object expose and replace an untyped execution scope object.
 */
package com.torretra.dorlalix.de.greenrobot.event.util;

public interface HasExecutionScope {
    Object getExecutionScope();

    void setExecutionScope(Object executionScope);
}
