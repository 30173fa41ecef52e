/*
 * Abstract contract that an adapter reads its rows through.
 */
package datasource;

/**
 * The rows of a list adapter: their count, the item and view type at each position, and how many
 * fixed rows (header -2, footer -3) of a type it holds.
 */
public abstract class DataSource {

    public abstract <T> T getItem(int position);

    public abstract int getCount();

    public abstract int getItemType(int position);

    /**
     * Subclasses without fixed rows keep this default of none.
     */
    public int getFixedCount(int type) {
        return 0;
    }
}
