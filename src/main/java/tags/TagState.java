/*
 * Pairs a tag string with a delete flag; the one-argument constructor sets delete to false.
 */
package tags;

public class TagState {

    public String tag;
    public boolean delete;

    public TagState(String tag) {
        this.tag = tag;
        this.delete = false;
    }

    public String getTag() {
        return tag;
    }

    public boolean getDelete() {
        return delete;
    }

    public TagState(String tag, boolean delete) {
        this.tag = tag;
        this.delete = delete;
    }
}
