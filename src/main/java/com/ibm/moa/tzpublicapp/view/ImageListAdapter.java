package com.ibm.moa.tzpublicapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.choosemultiimg.ImgCallBack;
import com.ibm.moa.tzpublicapp.choosemultiimg.Util;

import java.util.List;

public class ImageListAdapter extends BaseAdapter {
	Context context;
	List<String> imgList;
	Util util;
	private OnDataSizeChange onDataSizeChange;

	/**
	 * The list is kept by reference, so deleting a row also removes the path from the caller's
	 * list.
	 */
	public ImageListAdapter(Context context, List<String> imgList,
			OnDataSizeChange onDataSizeChange) {
		this.context = context;
		this.imgList = imgList;
		util = new Util(context);
		this.onDataSizeChange = onDataSizeChange;
	}

	@Override
	public int getCount() {

		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == holder) {
			convertView = View.inflate(context, R.layout.item_image, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.img_delet = (ImageView) convertView.findViewById(R.id.img_delet);
			// The delete button carries its row index from inflation time, and the click handler
			// removes that index.
			holder.img_delet.setTag(position);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		util.imgExcute(holder.img, imgCallBack, imgList.get(position));
		 holder.img_delet.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                     // intValue() selects List.remove(int). With the boxed Integer, remove(Object)
                     // would run, look for an equal element and leave the list of paths unchanged.
                     imgList.remove(((Integer) v.getTag()).intValue());
                     if(onDataSizeChange != null){
                    	 // The listener runs after removal, so the list is already one shorter
                    	 // when it gets the index.
                    	 onDataSizeChange.onChanage((Integer) v.getTag());
                     }
                     ImageListAdapter.this.notifyDataSetChanged();
             }
     });

		return convertView;
	}

	ImgCallBack imgCallBack = new ImgCallBack() {
		@Override
		public void resultImgCall(ImageView imageView, Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
		}

	};

	public OnDataSizeChange getOnDataSizeChange() {
		return onDataSizeChange;
	}

	public void setOnDataSizeChange(OnDataSizeChange onDataSizeChange) {
		this.onDataSizeChange = onDataSizeChange;
	}

	class DeleteListener implements View.OnClickListener{
         private int position;
         
         DeleteListener(int position) {
                 this.position=position;
         }

         @Override
         public void onClick(View v) {
                 imgList.remove(position);
                 if(onDataSizeChange != null){
                	 onDataSizeChange.onChanage(position);
                 }
                 ImageListAdapter.this.notifyDataSetChanged();
         }
 }
	/**
	 * Receives the index that was just removed from the image list.
	 */
	public interface OnDataSizeChange{
		public void onChanage(int position);
	}
	
	class ViewHolder {
		ImageView img;
		ImageView img_delet;
	}
}
