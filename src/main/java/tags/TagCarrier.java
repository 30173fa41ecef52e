package tags;

/**
 * Wraps one tag string in a public field with a getter.
 */
public class TagCarrier {

    public String tag;

    public TagCarrier(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
