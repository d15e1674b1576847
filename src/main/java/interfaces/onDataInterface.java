/*
 * Callback pair for fbApi requests: a parsed result or a failure.
 */
package interfaces;

public interface onDataInterface {
    void onLoaded(Object data);

    void onFaild(Object error);
}
