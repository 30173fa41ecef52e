/*
 * Registers a one-off launcher in the activity's result registry under a fresh key, launches the
 * system permission request, and feeds the answers into a ReplaySubject that completes after one
 * result per permission; requestCombined folds these into one. A fragment-based requester asks
 * through its host activity, so the fragment must be attached.
 */
package permission;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Asks for runtime permissions and emits one PermissionResult per permission, in the order asked.
 * A fragment's requester asks through the fragment's activity.
 */
public class PermissionRequester {

    /**
     * Gives each request its own registry key, so overlapping requests don't replace one another's
     * callbacks.
     */
    private static final AtomicInteger nextKey = new AtomicInteger();

    public final ComponentActivity activity;
    public final Fragment fragment;

    public PermissionRequester(ComponentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PermissionRequester(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public final ComponentActivity getActivity() {
        return activity != null ? activity : fragment.requireActivity();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<PermissionResult> request(String... permissions) {
        ComponentActivity activity = getActivity();
        // Replay keeps the results, so a subscriber arriving after the answer still gets them all.
        ReplaySubject<PermissionResult> results = ReplaySubject.create();
        // The array slot lets the callback reach the launcher that register is still returning.
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // Registering with a key rather than through the lifecycle allows a request at any time,
        // but leaves unregistering to this code, which does it first in the callback.
        launcher[0] = activity.getActivityResultRegistry().register(
                "permission_requester_" + nextKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> granted) -> {
                    launcher[0].unregister();
                    for (String permission : permissions) {
                        // A permission missing from the answer counts as denied; the rationale
                        // flag is read after the answer, so it is true for a denial the user can
                        // still be asked about again.
                        results.onNext(new PermissionResult(permission, Boolean.TRUE.equals(granted.get(permission)),
                                ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)));
                    }
                    results.onComplete();
                });
        ((ActivityResultLauncher<String[]>) launcher[0]).launch(permissions);
        return results;
    }

    /**
     * One result for all the permissions: granted when each is, rationale when any has one.
     */
    public Observable<PermissionResult> requestCombined(String... permissions) {
        return request(permissions).toList().map(results -> {
            boolean granted = true;
            boolean rationale = false;
            for (PermissionResult result : results) {
                granted &= result.granted;
                rationale |= result.shouldShowRationale;
            }
            // E.g. CAMERA granted and RECORD_AUDIO denied with rationale give granted false,
            // rationale true, and both names joined by a comma.
            return new PermissionResult(String.join(",", permissions), granted, rationale);
        }).toObservable();
    }
}
