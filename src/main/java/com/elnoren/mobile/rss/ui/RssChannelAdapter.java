/*
 * Binds a list of RssChannelItemInfo entries to recycled row views, choosing which sub-views to
 * show from each item's resource type. getView inflates a row once and caches its child views in a
 * ViewHolder stored as the row tag. It then fills the title, tag, optional picture, abstract and
 * time. It greys the title when the site record from the optional siteDao lists the current
 * account's uid, and it forwards taps on the content area to the registered
 * OnRssItemClickListener. The add and clear methods change the list passed in by the caller, then
 * refresh the view. formatPubDate and formatRelativeDate turn a date string into a relative age
 * label.
 */
package com.elnoren.mobile.rss.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.rss.RssChannelItemInfo;
import com.elnoren.mobile.rss.RssSiteInfo;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.image.loader.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import imagepath.ImagePathUtil;

import rssdb.ScheduleLabelDao;

import util.BitmapUtil;
import util.StringUtils2;

public class RssChannelAdapter extends BaseAdapter {

	/**
	 * This is the caller's own list, not a copy, so addItem, addItems and clearItems change the
	 * caller's data as well.
	 */
	public List<RssChannelItemInfo> channelItems;

	public LayoutInflater inflater;

	public Context context;

	public int layoutId;

	public ScheduleLabelDao siteDao;
	public String channel;

	/**
	 * Shared loader instance; getView uses it on every bind to fetch the item picture through
	 * loadImageSync.
	 */
	public ImageLoader imageLoader = ImageLoader
			.getInstance();
		
	/**
	 * Receives the bound item and its position when a row's content area is tapped.
	 */
	public interface OnRssItemClickListener{
		public void onItemClick(RssChannelItemInfo info, int position);
	}
	
	public OnRssItemClickListener clickListener;
	
	/**
	 * Only when true does the default branch in getView write the source label into the tag view.
	 */
	public boolean fromFavorite;

	public final String className = RssChannelAdapter.class.getSimpleName();

	/**
	 * Uses the default row layout, which must define every view id that getView looks up.
	 */
	public RssChannelAdapter(Context context, List<RssChannelItemInfo> channelItems) {
		this(context, channelItems, R.layout.rss_channel_content_item);
	}

	/**
	 * getView casts and dereferences each findViewById result without null checks, so a custom
	 * layoutId must contain all of those ids.
	 */
	public RssChannelAdapter(Context context, List<RssChannelItemInfo> channelItems, int layoutId) {
		this.context = context;
		this.channelItems = channelItems;
		this.layoutId = layoutId;
		this.inflater = LayoutInflater.from(context);
	}

	public void setOnRssItemClickListener(OnRssItemClickListener listener){
		this.clickListener = listener;
	}
	
	/**
	 * Each single add refreshes the whole list; addItems adds a batch and refreshes only once.
	 */
	public void addItem(RssChannelItemInfo item) {
		channelItems.add(item);
		notifyDataSetChanged();
	}
	
	public void addItems(List<RssChannelItemInfo> items) {
		channelItems.addAll(items);
		notifyDataSetChanged();
	}

	public void clearItems() {
		channelItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return channelItems.size();
	}

	@Override
	public Object getItem(int position) {
		return channelItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final RssChannelItemInfo item = channelItems.get(position);
		// A row is inflated only when the container offers none to recycle; the holder in the tag
		// lets later binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(layoutId, null);
			holder.coverView = (ImageView) convertView.findViewById(R.id.ivCover);
			holder.contentImageView = (ImageView) convertView
					.findViewById(R.id.ivRssContentImg);
			holder.titleView  = (TextView) convertView
					.findViewById(R.id.tvRssContentTitle);
			holder.tagView = (TextView) convertView.findViewById(R.id.tvTag);
			holder.abstractView = (TextView) convertView
					.findViewById(R.id.tvRssContentAbstract);
			holder.timeAndFromView = (TextView) convertView
					.findViewById(R.id.tvRssContentTimeAndFrom);
			holder.classifyLayout = (LinearLayout) convertView
					.findViewById(R.id.llClassify);
			holder.classifyView = (TextView) convertView
					.findViewById(R.id.tvClassify);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so a view that a branch leaves untouched keeps the state set by the
		// row's previous item. For example, classifyLayout is set only in the final branch, and
		// the time view only when its text is present.
		holder.titleView.setText(item.getTitle());
		// Types 11, 12 and 13 each set a fixed tag string and hide the content image, cover and
		// abstract. For type 11 the author line shows only when an author is present.
		if (item.getResourceType() == 11) {// 图书
			holder.tagView.setText(context.getResources().getString(
					R.string.tag_book));
			holder.tagView.getPaint().setFakeBoldText(true);
			holder.contentImageView.setVisibility(View.GONE);
			holder.coverView.setImageResource(R.drawable.iv_favorite_book);
			holder.coverView.setVisibility(View.GONE);
			holder.abstractView.setVisibility(View.GONE);
			if (!StringUtils2.isEmpty(item.getAuthor())) {
				holder.timeAndFromView.setVisibility(View.VISIBLE);
				holder.timeAndFromView.setText(item.getAuthor());
			}
		} else if (item.getResourceType() == 12) {
			holder.tagView.setText(context.getResources().getString(
					R.string.tag_jour));
			holder.contentImageView.setVisibility(View.GONE);
			holder.coverView.setImageResource(R.drawable.iv_favorite_jour);
			holder.coverView.setVisibility(View.GONE);
			holder.abstractView.setVisibility(View.GONE);
			holder.timeAndFromView.setText(item.getAuthor());
			holder.timeAndFromView.setVisibility(View.VISIBLE);
		} else if (item.getResourceType() == 13) {
			String from = item.getSource();
			if (StringUtils2.isEmpty(from)) {}
			holder.tagView.setText(context.getResources().getString(
					R.string.tag_np));
			holder.contentImageView.setVisibility(View.GONE);
			holder.coverView.setImageResource(R.drawable.iv_favorite_np);
			holder.coverView.setVisibility(View.GONE);
			holder.abstractView.setVisibility(View.GONE);
			holder.timeAndFromView.setText(item.getPubDate());
			holder.timeAndFromView.setVisibility(View.VISIBLE);
		} else if (item.getResourceType() == 101) {// 活动公告
			holder.tagView.setText(context.getResources().getString(R.string.tag_hdgg));
			holder.contentImageView.setVisibility(View.GONE);
			holder.coverView.setVisibility(View.GONE);
			holder.abstractView.setVisibility(View.GONE);
			holder.timeAndFromView.setText(item.getAuthor());
			holder.timeAndFromView.setVisibility(View.GONE);
		} else if (item.getResourceType() == 102) {// 系列讲座
			holder.tagView.setText(context.getResources().getString(R.string.tag_xljz));
			holder.contentImageView.setVisibility(View.GONE);
			holder.coverView.setVisibility(View.GONE);
			holder.abstractView.setVisibility(View.GONE);
			holder.timeAndFromView.setText(item.getAuthor());
			holder.timeAndFromView.setVisibility(View.GONE);
		}else {
			if (fromFavorite) {
				String from = item.getSource();
				// Type 2 falls back to one fixed label and all other types to "Rss"; the chosen
				// label fills the tag_rss format string.
				if(item.getResourceType() == 2) {
					if (StringUtils2.isEmpty(from))
						from = "报纸";
				}else {
					if (StringUtils2.isEmpty(from))
						from = "Rss";
				}
				holder.tagView.setText(String.format(context.getResources().getString(R.string.tag_rss), from));
			}
			// A non-empty reVersion is shown in the classification box; otherwise the box is
			// hidden.
			if (!StringUtils2.isEmpty(item.getReVersion())) {
				holder.classifyView.setText(item.getReVersion());
				holder.classifyLayout.setVisibility(View.VISIBLE);
			}else {
				holder.classifyLayout.setVisibility(View.GONE);
			}
			holder.coverView.setVisibility(View.GONE);
			// The picture path is derived from the item id; a null bitmap hides the image view.
			String picUrl = ImagePathUtil.getPath(item.getId());
			Bitmap image = imageLoader.loadImageSync(picUrl);
			if (image != null) {
				int maxHeight = context.getResources().getDimensionPixelSize(
						R.dimen.adCover_height);
				int maxWidth = context.getResources().getDimensionPixelSize(
						R.dimen.adCover_width);
				int imgWidth = image.getWidth();
				int imgHeight = image.getHeight();
				// The image is shrunk to fit the adCover box. If only one side is too big, it is
				// scaled on that side. If both are, the target width is the width that matches
				// maxHeight at the image's ratio, capped at maxWidth. For example, a 600x300 image
				// in a 300x200 box gives calW 400, so the width becomes 300; a 400x400 image gives
				// calW 200.
				if (imgWidth > maxWidth || imgHeight > maxHeight) {
					if (imgWidth > maxWidth && imgHeight <= maxHeight) {
						image = BitmapUtil.scaleToWidth(image, maxWidth);
					} else if (imgHeight > maxHeight && imgWidth <= maxWidth) {
						image = BitmapUtil.scaleToHeight(image, maxHeight);
					} else {
						double calW = ((double) imgWidth / imgHeight)
								* maxHeight;
						image = BitmapUtil.scaleToWidth(image, (int) (calW > maxWidth ? maxWidth
								: calW));
					}
				}
				holder.contentImageView.setImageBitmap(image);
				holder.contentImageView.setVisibility(View.VISIBLE);
			}else{
				holder.contentImageView.setVisibility(View.GONE);
			}
			
			String contentText = item.getDescription();
			// The description is parsed as HTML, so its markup is rendered rather than shown as
			// text.
			if (contentText != null && !contentText.equals("")) {
				holder.abstractView.setText(Html.fromHtml(contentText));
				holder.abstractView.setVisibility(View.VISIBLE);
			} else {
				holder.abstractView.setVisibility(View.GONE);
			}
			
			String time  = item.getPubDate();
			if (time != null && !time.equals("")) {
				holder.timeAndFromView.setText(time);
				holder.timeAndFromView.setVisibility(View.VISIBLE);
			}
		}

		// Read state comes from the site record with the item's id. A plain String.contains on
		// that record's user string decides whether the title turns grey.
		String alreadyReadedUsers = null;
		if (siteDao != null) {
			RssSiteInfo site = siteDao.findById(item.getId());
			if (site != null) {
				alreadyReadedUsers = site.getAlreadyReadedUsers();
			}
		}

		if (alreadyReadedUsers != null && alreadyReadedUsers.contains(AccountManager.getInstance().getAccount().getUid())) {
			holder.titleView.setTextColor(Color.GRAY);
		} else {
			holder.titleView.setTextColor(Color.BLACK);
		}
		
		// A fresh listener is attached on every bind and captures this bind's item and position,
		// so a recycled row reports the item it now shows.
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(clickListener != null){
					clickListener.onItemClick(item, position);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Type 2 dates are parsed with a date-only pattern and all others with date and time. The
	 * parsed value is then turned into a relative label.
	 */
	public final String formatPubDate(RssChannelItemInfo item){
		SimpleDateFormat format = null;
		if(item.getResourceType() == 2){
			format = new SimpleDateFormat("yyy.MM.dd");
		}else{
			format = new SimpleDateFormat("yyy-MM-dd HH:mm");
		}
		return formatRelativeDate(item.getPubDate(), format);
	}
		
	/**
	 * The label comes from gap = now minus the parsed time, using strict comparisons. For example,
	 * a 90-minute gap (5,400,000 ms) passes the hour test and gives "1小时前". Exactly 24 hours still
	 * gives hours. A gap of a minute or less, or a future date, gives "刚刚". A ParseException
	 * returns null.
	 */
	public final String formatRelativeDate(String pubDate, DateFormat dateFormat){
		try {
			Date date = dateFormat.parse(pubDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			long target = cal.getTimeInMillis();
			long current = System.currentTimeMillis();
			long gap = current - target;
			if(gap > 24 * 60 * 60 * 1000){
				long days = gap / (24 * 60 * 60 * 1000);
				return days + "天前";
			} else if(gap > 60 * 60 * 1000){
				long hours = gap / (60 * 60 * 1000);
				return hours + "小时前";
			} else if(gap > 60 * 1000){
				long mins = gap / (60 * 1000);
				return mins + "分钟前";
			} else{
				return "刚刚";
			}
		} catch (ParseException e) {
		}
		return null;
	}

	/**
	 * Optional; without a DAO, no site record is read and titles are always black.
	 */
	public void setSiteDao(ScheduleLabelDao siteDao) {
		this.siteDao = siteDao;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Caches a row's child views, so each bind reuses them instead of searching the row again.
	 */
	public class ViewHolder {
		public ImageView coverView;
		public ImageView contentImageView;
		public TextView titleView;
		public TextView tagView;
		public TextView abstractView;
		public TextView timeAndFromView;
		public LinearLayout classifyLayout;
		public TextView classifyView;
		public LinearLayout contentLayout;
		public boolean selected = false;
	}

	public void setFromFavorite(boolean fromFavorite) {
		this.fromFavorite = fromFavorite;
	}
}
