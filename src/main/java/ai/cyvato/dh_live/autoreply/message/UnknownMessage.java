/*
 * Placeholder for an inner message whose method has no dedicated mapping; it keeps only the method
 * name.
 */
package ai.cyvato.dh_live.autoreply.message;

public class UnknownMessage extends Message{
    public UnknownMessage(String method) {
        super(method);
    }

}
