/*
 * Turns each row into a recycled view whose layout and holder class are declared by annotations on
 * the concrete adapter. getView inflates a row only when no convertView is offered, builds the
 * holder, fills it through findViews and stores it as the view's tag; recycled rows reuse that
 * tag. It then copies model properties into holder TextViews marked with ModelFeild, and finally
 * hands the row to the subclass's five-argument getView for custom binding.
 */
package com.ibm.moa.tzpublicapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.annotation.Layout;
import com.ibm.moa.tzpublicapp.annotation.ModelFeild;
import com.ibm.moa.tzpublicapp.annotation.ViewHold;
import com.ibm.moa.tzpublicapp.reflect.PropertyDescriptor;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 
 * ClassName:AbsHolderAdapter <br/>
 */
public abstract class AbsHolderAdapter<T> extends AbsBaseAdapter<T> {

	private String tag = getClass().getSimpleName();

	public AbsHolderAdapter() {
	}

	public AbsHolderAdapter(Context context) {
		super(context);
	}

	public AbsHolderAdapter(Context context, List<T> dataList) {
		super(context, dataList);
	}

	/**
	 * getView:(获取子项的布局视图对象). <br/>
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 * @see com.ibm.moa.tzpublicapp.adapter.AbsBaseAdapter#getView(int,
	 *      android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object holder = null;
		if (convertView == null) {
			// The Layout annotation on the concrete class supplies the row layout id; without it
			// no row can be built.
			Layout annotationLayout = getClass().getAnnotation(Layout.class);
			if(annotationLayout == null){
				throw new NullPointerException("Layout is null");
			}
			int layoutId = annotationLayout.value();
			// attachToRoot is false because the list widget adds the returned row itself.
			convertView = getLayoutInflater().inflate(layoutId, parent, false);
			holder = getViewHolder();
			findViews(convertView, holder);
			// Storing the holder as the tag lets recycled rows skip both inflation and reflection.
			convertView.setTag(holder);
		} else {
			holder = convertView.getTag();
		}
		T data = getItem(position);
		// Injection runs before the subclass callback, so the callback can overwrite any injected
		// text.
		injectData(holder, data);
		
		getView(position, convertView, parent, holder, data);
		
		return convertView;
	}

	/**
	 * 
	 * getView:(获取子项的布局视图对象). <br/>
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @param viewHolder
	 * @param data
	 */
	public abstract void getView(int position, View convertView, ViewGroup parent, Object viewHolder, T data);

	/**
	 * getViewHolder:(获取ViewHolder对象).
	 * 
	 * @return
	 */
	private Object getViewHolder() {
		Object viewHolder = null;
		// Returns null when the class carries no ViewHold annotation; the holder class needs an
		// accessible no-argument constructor for newInstance.
		ViewHold annotationHolder = getClass().getAnnotation(ViewHold.class);
		if (annotationHolder != null) {
			Class<? extends Object> clazz = annotationHolder.value();
			try {
				viewHolder = clazz.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return viewHolder;
	}

	/**
	 * 
	 * injectData:(注入数据). <br/>
	 * 
	 * @param viewHolder
	 *            viewHolder对象
	 * @param data
	 *            数据
	 */
	private void injectData(Object viewHolder, T data) {
		if (data == null || viewHolder == null) {
			throw new NullPointerException("data or ViewHolder is null");
		}
		Class<? extends Object> clazz = viewHolder.getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			ModelFeild annotationFeild = field.getAnnotation(ModelFeild.class);
			if (annotationFeild != null) {
				String feild = annotationFeild.value();
				try {
					// The descriptor reads the property named in the annotation from the model
					// object.
					PropertyDescriptor descriptor = new PropertyDescriptor(feild, data);
					Object value = descriptor.getPropertyValue();
					if (value != null) {
						Class<?> fieldType = field.getType();
						// The type name must equal TextView exactly, so fields declared as a
						// TextView subclass such as Button are skipped.
						if (!fieldType.getName().equals(TextView.class.getName())) {
							continue;
						}
						TextView tv = (TextView) field.get(viewHolder);
						// 控件未绑定时停止注入
						if (tv == null) {
							return;
						}
						tv.setText(value.toString());
					}
				} catch (Exception e) {
					// A failed property read is only logged, and injection moves on to the next
					// field.
					e(e.getMessage());
					continue;
				}

			}
		}
	}

}
