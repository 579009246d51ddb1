/*
 * Rate-limits clicks through one static timestamp shared by both methods, so a click accepted by
 * either method restarts the window for the other.
 */
package app.cache;

public class ClickThrottle {

    //上次点击时间记录
    public static long lastClickTime;

    /**
     * 判断点击时间是否被限制: 400ms点击一下
     */
    public static boolean allowClick() {
        //使用系统时间
        long time = System.currentTimeMillis();
        //判断是否超过规定时间
        if (time - lastClickTime > 400) {
            //仅记录超过时间限制时候的点击记录
            lastClickTime = time;
            // The comparison is strict: with the last accepted click at 1,000 ms, a click at 1,400
            // is refused and one at 1,401 passes. Refused clicks do not move the window.
            return true;
        }
        return false;
    }

    /**
     * 判断点击时间是否被限制: 手动指定时间内
     *
     * @param deltaTime 时间间隔
     */
    public static boolean allowClickAfter(int deltaTime) {
        //使用系统时间
        long time = System.currentTimeMillis();
        // Zero or negative intervals fall back to 400 ms.
        if (deltaTime <= 0) {
            deltaTime = 400;
        }
        //判断是否超过规定时间
        if (time - lastClickTime > deltaTime) {
            //仅记录超过时间限制时候的点击记录
            lastClickTime = time;
            return true;
        }
        return false;
    }
}
