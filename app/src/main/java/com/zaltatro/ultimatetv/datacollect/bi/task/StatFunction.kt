/*
 * Describes statistics functions as TaskItem subclasses. The companion holds four fixed instances,
 * with ids 21320001, 21320002, 21320005 and 21320006, whose category equals their name and whose
 * function type is 统计. SEARCH and LOGIN are static fields, while SOFTWARE_START and PLAY are
 * reached through static getters.
 */
package com.zaltatro.ultimatetv.datacollect.bi.task

open class StatFunction : TaskItem {

    /**
     * Both shorter constructors are protected, so only subclasses can build one without a function
     * type.
     */
    protected constructor(id: Int, name: String) : super(id, name)

    protected constructor(id: Int, category: String, name: String) : super(
        id,
        category,
        name
    )

    constructor(id: Int, category: String, name: String, funcType: String) : super(
        id, category, name, funcType
    )

    companion object {
        // 软件启动
        private val SOFTWARE_START = StatFunction(
            21320001,
            "软件启动",
            "软件启动",
            "统计"
        )

        //  播放
        private val PLAY = StatFunction(
            21320002,
            "播放",
            "播放",
            "统计"
        )

        //  搜索
        @JvmField
        val SEARCH = StatFunction(
            21320005,
            "搜索",
            "搜索",
            "统计"
        )

        //  登录
        @JvmField
        val LOGIN = StatFunction(
            21320006,
            "登录",
            "登录",
            "统计"
        )

        @JvmStatic
        fun getSoftwareStart(): StatFunction {
            return SOFTWARE_START
        }

        @JvmStatic
        fun getPlay(): StatFunction {
            return PLAY
        }
    }

}
