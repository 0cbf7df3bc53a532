/*
 * Shows exchange records in a grid, one cell per ExchangeInfo, with the product's banner image and
 * title. The banner URL joins the cloud web host with the product's banner path. Image height
 * comes from the screen width divided by the column count, both read at construction. A
 * loading-more row, built once and then reused, is registered for the end of the list.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.CamSettingListBar;
import com.welvirix.model.UserSettingItem;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.netdisk.model.ExchangeInfo;

public class MemberExchangeAdapter extends BaseFunctionAdapter<ExchangeInfo> {
	private static final String TAG = "MemberExchangeAdapter";
	
	private Context mContext;
	
	final LayoutInflater inflater;
	final int screenWidth;
	final int column_size;
	
	
	
	private CamSettingListBar.OnChangeSettingListener mOnChangeSettingListener;

	private void onSetSomething(UserSettingItem item) {
		notifyDataSetChanged();
		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.onDataChange();
		}
	}

	public void setOnChangeSettingListener(
			CamSettingListBar.OnChangeSettingListener onChangeSettingListener) {
		mOnChangeSettingListener = onChangeSettingListener;
	}

	public interface SettingCallBackListener {
		void onSetSomething(UserSettingItem item);
	}

	public MemberExchangeAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		screenWidth = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		column_size = mContext.getResources().getInteger(R.integer.num_cols);
		setLoadingMoreView(new OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
	}

	/**
	 * Each loading view is stored as its own tag, so a recycled one is returned unchanged; any
	 * non-null view passed here must have come from this method, since its tag is cast to View.
	 */
	private View initLoadingMoreUi(View convertViewView) {
		if (convertViewView != null) {
			return (View) convertViewView.getTag();
		}
		View loadMoreView = inflater.inflate(R.layout.item_loading_more_msg,
				null);
		((TextView) (loadMoreView.findViewById(R.id.tv_loading_more)))
				.setText(mContext.getString(R.string.loading));
		loadMoreView.setTag(loadMoreView);
		return loadMoreView;
	}

	
	private static class ViewHolder {
		ImageView iv_exchangeImg;
		TextView tv_item_title;
		TextView tv_exchangeName;
		TextView tv_sub_title;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent,
                            final ExchangeInfo data, FastScrollSectionIndexer indexer, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_exchange_record, null);
			holder.iv_exchangeImg = (ImageView) convertView.findViewById(R.id.iv_exchange_img);
			holder.tv_exchangeName = (TextView) convertView.findViewById(R.id.tv_exchange_name);
			
			// Set only when a cell is inflated; recycled cells keep the height. E.g. a 1080 px
			// wide screen with 3 columns gives 360 px images.
			holder.iv_exchangeImg.getLayoutParams().height =  screenWidth / column_size;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String productImg = "http://"+CloudDefine.getWebSiteHost()+data.getProduct_info().getBanner();
		
		WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_exchangeImg , productImg, R.drawable.shape_rect_white,-1, -1, 0 , null, false, true);
		
		holder.tv_exchangeName.setText(data.getProduct_info().getTitle());
		
		return convertView;
	}

	
	
	

}
