/*
 * Immutable pairing of a row's view type with its data, both set once in the constructor.
 */
package datasource;

/**
 * A row of a DataSource: its view type and its data.
 */
public class HolderItem {

    private final int type;
    private final Object data;

    public HolderItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }
}
