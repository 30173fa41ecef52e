/*
 * Computes each item's share of the total count and keeps the last input and result. Both methods
 * lock the singleton, so the cache fields are only touched under that lock.
 */
package flower;

import android.content.Context;

import com.elnoren.mobile.resource.flower.RatioData;
import com.elnoren.mobile.resource.flower.UserFlowerData;

/**
 * Works out each kind of activity's share of a user's statistics; the last result is kept until
 * clear.
 */
public class FlowerRatioCalculator {

    private static final FlowerRatioCalculator instance = new FlowerRatioCalculator();

    private UserFlowerData lastData;
    private RatioData[] lastRatios;

    public static FlowerRatioCalculator getInstance() {
        return instance;
    }

    public synchronized RatioData[] calculateRatios(Context context, UserFlowerData data) {
        // The cache compares by reference, so passing the same object again returns the stored
        // array even if its items changed since.
        if (data == lastData && lastRatios != null) {
            return lastRatios;
        }
        if (data == null || data.getItems() == null) {
            // Null input yields a new empty array and leaves the cache untouched.
            return new RatioData[0];
        }
        int total = 0;
        for (UserFlowerData.Item item : data.getItems()) {
            total += item.getCount();
        }
        RatioData[] ratios = new RatioData[data.getItems().size()];
        for (int i = 0; i < ratios.length; i++) {
            UserFlowerData.Item item = data.getItems().get(i);
            // Example: counts 3 and 1 give a total of 4 and ratios of 0.75 and 0.25. A zero total
            // gives 0 for every item instead of dividing by zero.
            ratios[i] = new RatioData(item.getName(), item.getCount(), total == 0 ? 0 : item.getCount() / (float) total);
        }
        lastData = data;
        lastRatios = ratios;
        return ratios;
    }

    public synchronized void clear() {
        lastData = null;
        lastRatios = null;
    }
}
