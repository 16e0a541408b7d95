package com.misavel.base.viewinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*****************
 * 功能描述： 注入view的注解
 */
@Retention(RetentionPolicy.RUNTIME)//运行时
@Target(ElementType.FIELD)//注解的范围
public @interface ViewInject {
    //通过id达到注入
    int value();
}
