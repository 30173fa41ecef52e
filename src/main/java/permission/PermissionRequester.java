package permission;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Asks for runtime permissions and emits one PermissionResult per permission, in the order asked.
 */
public class PermissionRequester {

    private static final AtomicInteger nextKey = new AtomicInteger();

    public final ComponentActivity activity;

    public PermissionRequester(ComponentActivity activity) {
        this.activity = activity;
    }

    public Observable<PermissionResult> request(String... permissions) {
        ReplaySubject<PermissionResult> results = ReplaySubject.create();
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        launcher[0] = activity.getActivityResultRegistry().register(
                "permission_requester_" + nextKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> granted) -> {
                    launcher[0].unregister();
                    for (String permission : permissions) {
                        results.onNext(new PermissionResult(permission, Boolean.TRUE.equals(granted.get(permission))));
                    }
                    results.onComplete();
                });
        ((ActivityResultLauncher<String[]>) launcher[0]).launch(permissions);
        return results;
    }
}
