package app.invoke

/**
 * 功能:
 * 1.表示一个通用的方法执行入口. 变长参数. 返回[R].
 */
interface Invoker<R> {

    /**
     * Takes any number of arguments, including nulls; their count and types are not checked here.
     */
    fun invoke(vararg args: Any?): R

}
