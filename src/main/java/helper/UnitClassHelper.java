/*
 * Static helpers that group unit classes by fid and copy a unit's item list; both accept null
 * input.
 */
package helper;

import com.elnoren.mobile.login.model.UserUnitClass;
import com.elnoren.mobile.main.branch.model.UserUnit;
import com.elnoren.mobile.main.branch.model.UserUnitItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups a user's units and classes.
 */
public class UnitClassHelper {

    public static Map<String, List<UserUnitClass>> groupByFid(List<UserUnitClass> classes) {
        Map<String, List<UserUnitClass>> map = new HashMap<>();
        if (classes != null) {
            for (UserUnitClass clazz : classes) {
                // Each list keeps the input order. A null fid becomes a key of its own, since
                // HashMap allows it, and null input yields an empty map.
                map.computeIfAbsent(clazz.getFid(), fid -> new ArrayList<>()).add(clazz);
            }
        }
        return map;
    }

    /**
     * A new list of the units, which the caller may sort.
     */
    public static List<UserUnitItem> getUnitItems(UserUnit userUnit) {
        List<UserUnitItem> items = new ArrayList<>();
        if (userUnit != null && userUnit.getList() != null) {
            // A shallow copy, so the items themselves are shared.
            items.addAll(userUnit.getList());
        }
        return items;
    }
}
