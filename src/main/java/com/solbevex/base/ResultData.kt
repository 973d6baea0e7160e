package com.solbevex.base

import kotlin.reflect.KClass

/**
 * On a service method answering Call<Any>: the body is still read as an HttpResult, with data of
 * this type.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ResultData(val value: KClass<*>)
