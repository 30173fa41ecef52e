package tags;

/**
 * Wraps one tag string in a public field with a getter.
 */
public class TagBox {

    public String tag;

    public TagBox(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
