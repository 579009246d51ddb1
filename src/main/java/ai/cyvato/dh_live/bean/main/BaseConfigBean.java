/*
 * Wraps the Android-specific config entry of a configuration response in one field.
 */
package ai.cyvato.dh_live.bean.main;

public class BaseConfigBean {
    public BaseConfigItemBean android;
}
