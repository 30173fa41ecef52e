/*
 * Supplies list rows for download tasks, each row showing a title, a size, a speed, a progress bar
 * and an action button whose look depends on the task's DownloadState. getView reuses rows through
 * a ViewHolder kept under one view tag and stamps the current task id under another. bindView
 * resets and fills the row, attaches swipe-to-delete, and registers a DownloadManager listener
 * that updates both the task object and the row as events arrive. The id tag lets those listeners
 * ignore events once the row shows another task. The shared swipeItems list keeps at most one row
 * swiped open.
 */
package com.elnoren.mobile.downloadspecial;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterFragment;
import com.elnoren.mobile.downloadcenter.ui.SwipeLeftDeleteItem;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;

import callback.DownloadCenterListener;
import download.DownloadListener;
import download.DownloadManager;

import clouddisk.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;

import common.NetworkUtils2;

public class ChapterDownloadAdapter extends BaseAdapter{
	/**
	 * Backing list, read by position in getCount, getItem and getView; the caller's list is held
	 * directly, so changes to it show after notifyDataSetChanged.
	 */
	public List<DownloadTask> tasks;
	public final LayoutInflater inflater;
	public Activity activity;
	/**
	 * Rows currently swiped open: onOpen adds them, onClose removes them, and they are closed
	 * together before another row opens or after a delete.
	 */
	public ArrayList<SwipeLeftDeleteItem> swipeItems = new ArrayList<>();
	public final DownloadManager downloadManager;
	/**
	 * Receives option, row and delete clicks; it is read only inside bindView, so rows bound
	 * before it is set get no click handlers until they are bound again.
	 */
	public DownloadCenterListener listener;
    /**
     * Told when a callback moves a task to started, completed, failed or paused; it is checked at
     * event time, so it can be set at any point.
     */
    public DownloadStatusListener statusListener;
    /**
     * When true, a progress event on a non-Wi-Fi network pauses any task that does not allow
     * downloading without Wi-Fi.
     */
    public boolean needCheckNetStatus;
	
	public ChapterDownloadAdapter(Activity activity, List<DownloadTask> list){
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		tasks = list;
		downloadManager = DownloadManager.getInstance(activity);
	}
	
	@Override
	public int getCount() {
		return tasks.size();
	}
	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DownloadTask task = tasks.get(position);
		ViewHolder holder;
		// Only a fresh row pays for inflation and view lookup; a reused row takes its holder back
		// from the tag_view tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_downloadcenter_chapteritem, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(R.id.tag_view, holder);
		}else{
			holder = (ViewHolder)convertView.getTag(R.id.tag_view);
		}
		// The tag is rewritten on every bind, including for reused rows, so listeners registered
		// for the row's earlier task stop matching.
		convertView.setTag(R.id.tag_task, task.getId());
		bindView(convertView, holder, task);
		return convertView;
	}
	
	/**
	 * Joins the two FileSizeFormatter outputs with a slash, or returns the unknown-size string
	 * when either value is -1; for example, finishedSize -1 with totalSize 2048 gives the unknown
	 * text.
	 */
	public final String formatSizeText(long finishedSize, long totalSize){
		String sizeString;
		if(finishedSize != -1 && totalSize != -1){
			sizeString = FileSizeFormatter.format(finishedSize) + "/" + FileSizeFormatter.format(totalSize);
		}else{
			sizeString = activity.getString(R.string.downloadres_chapterDownload_notKnow);
		}
		return sizeString;
	}
	
	public final void bindView(View convertView, final ViewHolder holder, final DownloadTask task){
		String title = task.getTitle();
		DownloadState status = task.getDownloadState();
		long finishSize = task.getFinishedSize();
		long totalSize = task.getTotalSize();
		int speed = task.getSpeed();
		// The row's root view is cast to SwipeLeftDeleteItem here, so the inflated layout's root
		// must be of that type.
		setSwipeListener(convertView);
		
		String sizeString;
		// Every widget is first reset to the paused look, because a reused row keeps whatever its
		// previous task set; without this, a row that last showed a finished task would keep its
		// progress bar hidden.
		holder.optionButton.setVisibility(View.VISIBLE);
		holder.downloadedText.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.progressBar.setProgress(0);
		holder.progressBar.setSecondaryProgress(0);
		holder.sizeText.setVisibility(View.VISIBLE);
		// The old handler is cleared so that, when no listener is set, a reused row cannot act on
		// its previous task.
		holder.optionButton.setOnClickListener(null);
		holder.buttonContainer.setVisibility(View.VISIBLE);
		holder.icon.setVisibility(View.GONE);
		holder.speedText.setVisibility(View.VISIBLE);
		holder.finishSizeText.setVisibility(View.GONE);
		holder.optionButton.setBackgroundResource(R.drawable.bg_btn_downloadcenter_border_white);
		holder.optionButton.setText(activity.getString(R.string.downloadres_chapterDownload_continue));
		holder.optionButton.setTextColor(Color.parseColor("#FF999999"));
		sizeString = formatSizeText(finishSize, totalSize);
		holder.titleText.setText(title);
		holder.sizeText.setText(sizeString);
		holder.speedText.setText(speed + "k/s");
		// INITIALIZE, FAILED and PAUSE show the finished size as secondary progress, while
		// DOWNLOADING shows it as primary progress; any other state keeps the reset values.
		switch(status){
		case INITIALIZE:
			holder.progressBar.setIndeterminate(false);
			// The bar's max is the total size, so progress and max share one unit: 1048576
			// finished of 2097152 total fills half the bar.
			holder.progressBar.setMax((int)totalSize);
			holder.progressBar.setSecondaryProgress((int)finishSize);
			holder.optionButton.setBackgroundResource(R.drawable.bg_btn_downloadcenter_border_white);
			holder.optionButton.setText(activity.getString(R.string.downloadres_chapterDownload_waitsomeone));
			holder.optionButton.setTextColor(Color.parseColor("#FF999999"));
			holder.speedText.setText("0kb/s");
			break;
		case DOWNLOADING:
			holder.progressBar.setMax((int)task.getTotalSize());
			holder.progressBar.setProgress((int)task.getFinishedSize());
			holder.optionButton.setBackgroundResource(R.drawable.bg_btn_common_border_blue);
			holder.optionButton.setText(activity.getString(R.string.downloadres_chapterDownload_pause));
			holder.optionButton.setTextColor(Color.parseColor("#FF0099FF"));
			break;
		case FINISHED:
			// A finished row hides the progress bar, speed and size text and shows only the total
			// size.
			holder.finishSizeText.setText(FileSizeFormatter.format(task.getTotalSize()));
			holder.finishSizeText.setVisibility(View.VISIBLE);
			holder.speedText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.optionButton.setVisibility(View.VISIBLE);
			holder.optionButton.setBackgroundResource(R.drawable.bg_btn_downloadcenter_border_white);
			holder.optionButton.setText(activity.getString(R.string.downloadres_isDownloaded));
			holder.optionButton.setTextColor(Color.parseColor("#FF999999"));
			holder.downloadedText.setVisibility(View.GONE);
			holder.sizeText.setVisibility(View.GONE);
			break;
		case FAILED:
			holder.progressBar.setMax((int)task.getTotalSize());
			holder.progressBar.setSecondaryProgress((int) task.getFinishedSize());
			holder.optionButton.setBackgroundResource(R.drawable.bg_btn_downloadcenter_border_white);
			holder.optionButton.setText(activity.getString(R.string.downloadres_chapterDownload_tryagain));
			holder.optionButton.setTextColor(Color.parseColor("#FF999999"));
			// In the failed state the size slot shows the paused text instead of the size.
			holder.sizeText.setText(activity.getString(R.string.downloadres_chapterDownload_alreadypause));
			break;
		case PAUSE:
			holder.progressBar.setMax((int)totalSize);
			holder.progressBar.setSecondaryProgress((int)finishSize);
			holder.optionButton.setBackgroundResource(R.drawable.bg_btn_downloadcenter_border_white);
			holder.optionButton.setText(activity.getString(R.string.downloadres_chapterDownload_continue));
			holder.optionButton.setTextColor(Color.parseColor("#FF999999"));
			holder.sizeText.setText(activity.getString(R.string.downloadres_chapterDownload_alreadypause));
			break;
		default:
			break;
		}
		
		// A listener is added on every bind, and each callback first compares the row's task tag
		// with the event id, so only a row still showing that task is changed.
		registerTaskCallback(task, holder, convertView);
		
		// Click handlers are attached only when a DownloadCenterListener exists at bind time.
		if(listener != null){
			holder.optionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onOptionClick(v, task);
				}
			});
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(v, task);
				}
			});
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDeleteClick(v, task);
					// After a delete, every open swipe row is closed so none stays open over the
					// changed list.
					for(SwipeLeftDeleteItem item : swipeItems){
						item.close(true);
					}
				}
			});
		}
	}
	
	public void setNeedCheckNetStatus(boolean needCheckNetStatus){
	    this.needCheckNetStatus = needCheckNetStatus;
	}
	
	/**
	 * 设置滑动监听
	 */
	public final void setSwipeListener(View convertView){
		((SwipeLeftDeleteItem)convertView).setOnSwipeListener(new SwipeLeftDeleteItem.OnSwipeListener() {
			@Override
			public void onOpen(final SwipeLeftDeleteItem item) {
				swipeItems.add(item);
			}
			@Override
			public void onStartOpen(SwipeLeftDeleteItem item) {
				// Every row already open is closed before this one opens, which keeps at most one
				// row open.
				for(SwipeLeftDeleteItem temp : swipeItems){
					temp.close(true);
				}
			}
			@Override
			public void onClose(SwipeLeftDeleteItem item) {
				// Dropping closed rows keeps the bulk close loops limited to rows that are
				// actually open.
				swipeItems.remove(item);
			}
			@Override
			public void onStartClose(SwipeLeftDeleteItem item) {
			}
		});
	}
	
	/**
	 * listener接口中的一些方法注册成任务的callback
	 */
	public final void registerTaskCallback(final DownloadTask task, final ViewHolder holder, final View view){
		// Each callback writes the new state into the task first, so a later bindView of the same
		// task redraws the same look.
		downloadManager.addListener(task, new DownloadListener() {
			@Override
			public void onCanceled(String id) {
				// Cancelling only sets PAUSE on the task; the row and statusListener are not
				// touched until the next bind.
				if(((String)view.getTag(R.id.tag_task)).equals(id)){
					task.setDownloadState(DownloadState.PAUSE);
				}
			}

			@Override
			public void onStarted(String id) {
				if(((String)view.getTag(R.id.tag_task)).equals(id)){
					// Redraws the row in the waiting look used by the INITIALIZE branch of
					// bindView, with the finished size as secondary progress.
					task.setDownloadState(DownloadState.INITIALIZE);
					holder.progressBar.setMax((int)task.getTotalSize());
					holder.progressBar.setProgress(0);
					holder.progressBar.setSecondaryProgress((int)task.getFinishedSize());
					holder.optionButton.setBackgroundResource(R.drawable.bg_btn_downloadcenter_border_white);
					holder.optionButton.setText(activity.getString(R.string.downloadres_chapterDownload_waitsomeone));
					holder.optionButton.setTextColor(Color.parseColor("#FF999999"));
					holder.speedText.setText("0kb/s");
					if(statusListener != null){
						statusListener.onTaskChanged(task);
					}
				}
			}

			@Override
			public void onProgress(long finishedSize, long totalSize, int speed, String id) {
				if(((String)view.getTag(R.id.tag_task)).equals(id)){
					// All three conditions must hold: not on Wi-Fi, the task does not allow it,
					// and checking is on. The pause request and toast do not stop the rest of this
					// callback, so the reported sizes are still recorded.
					if(!NetworkUtils2.isWifi(activity) && !task.isAllowDownOnNoWifi() && needCheckNetStatus){
					    downloadManager.pause(task);
				        ToastUtils.makeText(activity, activity.getString(R.string.downloadres_chapterDownload_downloadOnNowifi)).show();
					}
					task.setDownloadState(DownloadState.DOWNLOADING);
					// The event's sizes and speed are copied into the task so that rebinding it,
					// for example after scrolling, shows the latest numbers.
					task.setFinishedSize(finishedSize);
					task.setTotalSize(totalSize);
					task.setSpeed(speed);
					String sizeString = formatSizeText(finishedSize, totalSize);
					holder.sizeText.setText(sizeString);
					holder.speedText.setText(speed+"kb/s");
					holder.progressBar.setMax((int)totalSize);
					holder.progressBar.setProgress((int)finishedSize);
					holder.optionButton.setBackgroundResource(R.drawable.bg_btn_common_border_blue);
					holder.optionButton.setText(activity.getString(R.string.downloadres_chapterDownload_pause));
					holder.optionButton.setTextColor(Color.parseColor("#FF0099FF"));
				}
			}

			@Override
			public void onCompleted(String filepath, String id) {
				if(((String)view.getTag(R.id.tag_task)).equals(id)){
					// Besides marking the task finished at 100 percent, both fragments are
					// refreshed and the adapter rebinds, so the FINISHED branch of bindView sets
					// the final look of the row.
					task.setDownloadState(DownloadState.FINISHED);
					task.setPercent(100);
					holder.optionButton.setBackgroundResource(R.drawable.bg_btn_common_border_blue);
					holder.optionButton.setText(activity.getString(R.string.downloadres_chapterDownload_pause));
					holder.optionButton.setTextColor(Color.parseColor("#FF999999"));
					holder.finishSizeText.setText(FileSizeFormatter.format(task.getTotalSize()));
					holder.finishSizeText.setVisibility(View.VISIBLE);
					holder.speedText.setVisibility(View.GONE);
					MyAndFriendsSubDataFragment.refresh(activity);
					DownloadCenterFragment.refresh(activity);
					ChapterDownloadAdapter.this.notifyDataSetChanged();
					if(statusListener != null){
						statusListener.onTaskChanged(task);
					}
				}
			}

			@Override
			public void onFailed(String id) {
				if(((String)view.getTag(R.id.tag_task)).equals(id)){
					task.setDownloadState(DownloadState.FAILED);
					holder.progressBar.setMax((int)task.getTotalSize());
					holder.progressBar.setSecondaryProgress((int) task.getFinishedSize());
					// A failed task keeps its finished size as secondary progress and clears the
					// primary bar, and a network error toast is shown.
					holder.progressBar.setProgress(0);
					holder.optionButton.setBackgroundResource(R.drawable.bg_btn_downloadcenter_border_white);
					holder.optionButton.setText(activity.getString(R.string.downloadres_chapterDownload_tryagain));
					holder.optionButton.setTextColor(Color.parseColor("#FF999999"));
					holder.speedText.setText(activity.getString(R.string.downloadres_chapterDownload_alreadypause));
					ToastUtils.makeText(activity, activity.getString(R.string.downloadres_chapterDownload_networkError)).show();
					if(statusListener != null){
						statusListener.onTaskChanged(task);
					}
				}
			}

			@Override
			public void onPaused(String id) {
				if(((String)view.getTag(R.id.tag_task)).equals(id)){
					task.setDownloadState(DownloadState.PAUSE);
					holder.progressBar.setMax((int)task.getTotalSize());
					// As in the PAUSE branch of bindView, primary progress is cleared and the
					// finished size moves to secondary progress.
					holder.progressBar.setProgress(0);
					holder.progressBar.setSecondaryProgress((int) task.getFinishedSize());
					holder.optionButton.setBackgroundResource(R.drawable.bg_btn_downloadcenter_border_white);
					holder.optionButton.setText(activity.getString(R.string.downloadres_chapterDownload_continue));
					holder.optionButton.setTextColor(Color.parseColor("#FF999999"));
					holder.speedText.setText(activity.getString(R.string.downloadres_chapterDownload_alreadypause));
					if(statusListener != null){
						statusListener.onTaskChanged(task);
					}
				}
			}
		});
	}
	
	public void setDownloadCenterListener(DownloadCenterListener listener){
		this.listener = listener;
	}
	
	/**
	 * Looks up a row's child views once per inflated row; it is stored under tag_view so that
	 * reused rows skip findViewById.
	 */
	public class ViewHolder{
		public String taskId;
		public ImageView icon;
		public TextView downloadedText;
		public TextView titleText;
		public TextView speedText;
		public TextView sizeText;
		public TextView optionButton;
		public ProgressBar progressBar;
		public RelativeLayout container;
		public TextView deleteButton;
		public RelativeLayout buttonContainer;
		public TextView finishSizeText;
		
		public ViewHolder(View convertView){
			icon = (ImageView)convertView.findViewById(R.id.img_icon);
			downloadedText = (TextView)convertView.findViewById(R.id.ivDownloaded);
			titleText = (TextView)convertView.findViewById(R.id.tvTitle);
			speedText = (TextView)convertView.findViewById(R.id.tvSpeed);
			sizeText = (TextView)convertView.findViewById(R.id.tvSize);
			optionButton = (TextView)convertView.findViewById(R.id.tvOptioin);
			progressBar = (ProgressBar)convertView.findViewById(R.id.pbProgress);
			container = (RelativeLayout)convertView.findViewById(R.id.rlContainer);
			deleteButton = (TextView)convertView.findViewById(R.id.tvDelete);
			buttonContainer = (RelativeLayout)convertView.findViewById(R.id.rlBtnContaioner);
			finishSizeText = (TextView)convertView.findViewById(R.id.tvFinishSize);
		}
	}
	
	public boolean editMode = false;
	
	public static interface DownloadStatusListener{
	    public void onTaskChanged(DownloadTask task);
	}
	
	public void setStatusListener(DownloadStatusListener listener){
	    this.statusListener = listener;
	}
}
