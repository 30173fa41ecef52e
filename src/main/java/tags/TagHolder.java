package tags;

/**
 * Wraps one tag string in a public field with a getter.
 */
public class TagHolder {

    public String tag;

    public TagHolder(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
