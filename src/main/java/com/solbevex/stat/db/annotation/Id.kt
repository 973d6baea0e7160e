package com.solbevex.stat.db.annotation

/**
 * 标记记录的主键字段
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Id
