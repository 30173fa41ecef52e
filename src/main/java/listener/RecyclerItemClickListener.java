package listener;

import com.yanzhenjie.recyclerview.OnItemClickListener;

/**
 * Hears a tap on a row of a SwipeRecyclerView.
 */
public interface RecyclerItemClickListener extends OnItemClickListener {
}
