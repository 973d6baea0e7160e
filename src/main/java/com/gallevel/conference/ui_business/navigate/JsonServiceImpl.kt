/*
 * Serializes objects for ARouter with one shared Gson instance, turning objects into JSON and JSON
 * back into a class or a generic Type.
 */
package com.gallevel.conference.ui_business.navigate

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * ARouter's object <-> JSON service (withObject extras and the Autowired injectors), done by Gson.
 */
@Route(path = "/lib/json")
class JsonServiceImpl : SerializationService {
    private val gson = Gson()

    /**
     * There is nothing to set up, since the Gson instance is made with the object.
     */
    override fun init(context: Context?) {}

    /**
     * A null input gives null, whatever T is.
     */
    override fun <T : Any?> json2Object(input: String?, clazz: Class<T>?): T = gson.fromJson(input, clazz)

    override fun object2Json(instance: Any?): String = gson.toJson(instance)

    override fun <T : Any?> parseObject(input: String?, clazz: Type?): T = gson.fromJson(input, clazz)
}
