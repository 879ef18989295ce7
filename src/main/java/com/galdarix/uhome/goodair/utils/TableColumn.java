/*
 * A runtime-retained annotation that describes a database column: flags for not-null, unique,
 * index and primary key, plus a storage type. The default is an unconstrained TEXT column. RUNTIME
 * retention lets code read these settings through reflection.
 */
package com.galdarix.uhome.goodair.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 *     desc   : 注解约束数据库表字段
 *
 * </pre>
 */

@Retention(value = RetentionPolicy.RUNTIME)
public @interface TableColumn {
    
    boolean isNotNull() default false;
    
    boolean isUnique() default false;
    
    boolean isIndex() default false;
    
    boolean isPrimary() default false;
    
    Types type() default Types.TEXT;
    
    /**
     * These are the column storage types, and the Javadoc on each one names the Java type it
     * holds.
     */
    enum Types {
        /**
         * integer(long)
         */
        INTEGER,
    
        /**
         * String
         */
        TEXT,
    
        /**
         * Byte[]
         */
        BLOB,
    
        /**
         * java.util.Date
         */
        DATETIME
    }
}
