/*
 * One story; getDownloadPath derives its local file from id and type.
 */
package Models;

import utils.savemanager;

public class Story {
    public String id;
    public String source;
    public boolean isVideo;

    public String getDownloadPath() {
        return savemanager.path(id, isVideo);
    }
}
