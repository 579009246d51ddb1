package app.invoke

/**
 * 功能:
 * 1.表示一个通用的方法执行入口. 变长参数. 返回[Any]
 */
interface VarargsInvoker : Invoker<Any?>
