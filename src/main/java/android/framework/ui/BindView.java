/*
 * Runtime-retained field annotation holding a view id and a click flag that defaults to false.
 */
package android.framework.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 组件绑定View获取，并设置监听
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	int id();
	boolean click() default false;
}
