/*
 * A friend's id and display name, with their list of stories.
 */
package Models;

import java.util.List;

public class friendStory {
    public String id;
    public String name;
    public List<Story> stories;
}
