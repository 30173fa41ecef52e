package recycler;

import com.yanzhenjie.recyclerview.OnItemClickListener;

/**
 * A row tap on a SwipeRecyclerView.
 */
public abstract class RecyclerItemClickListener implements OnItemClickListener {
}
