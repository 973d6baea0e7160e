/*
 * Keeps planted Tree instances in one shared list. i and e format the message with String.format
 * only when arguments are given, then pass the text to every planted tree. With nothing planted, a
 * call returns before any formatting. DebugTree writes to logcat under the tag "AdHelper" when the
 * level is at least its threshold.
 */
package com.solbevex.ad.log

import android.util.Log

/**
 * 广告模块日志：用法与 Timber 相同，plant 一棵 Tree 后 L.Forest.i/e 才会输出
 */
class L {

    abstract class Tree {
        abstract fun log(priority: Int, message: String)
    }

    /**
     * 输出到 logcat，只输出不低于 priority 的级别
     */
    open class DebugTree(private val priority: Int) : Tree() {
        override fun log(priority: Int, message: String) {
            if (priority >= this.priority) Log.println(priority, "AdHelper", message)
        }
    }

    companion object Forest {
        private val trees = mutableListOf<Tree>()

        @JvmStatic
        fun plant(tree: Tree) {
            // Planting the same tree twice makes it log each message twice.
            trees.add(tree)
        }

        @JvmStatic
        fun i(message: String, vararg args: Any?) = log(Log.INFO, message, args)

        @JvmStatic
        fun e(message: String, vararg args: Any?) = log(Log.ERROR, message, args)

        private fun log(priority: Int, message: String, args: Array<out Any?>) {
            if (trees.isEmpty()) return
            // Without args the message is passed as is, so a literal % in it prints unchanged.
            val text = if (args.isEmpty()) message else String.format(message, *args)
            trees.forEach { it.log(priority, text) }
        }
    }
}
