/*
 * Mutable pair of an id string and an integer count, with public fields and matching getters and
 * setters.
 */
package counter;

public class CountedItem {

    public String cid;
    public int count;

    public CountedItem(String cid, int count) {
        this.cid = cid;
        this.count = count;
    }

    public String getCid() {
        return cid;
    }

    public int getCount() {
        return count;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
