/*
 * Callback that receives a typed value together with its string key.
 */
package app.callback;

public interface UpdateListener<T> {
    void update(String key, T value);
}
