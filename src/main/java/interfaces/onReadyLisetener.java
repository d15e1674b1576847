package interfaces;

public interface onReadyLisetener {
    /** The saved file's path, or null when saving failed. */
    void onReady(String link);
}
