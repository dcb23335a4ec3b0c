/*
 * Holds a list of items for an Android list widget and supplies the shared BaseAdapter plumbing
 * that the adapters below build on. Every mutator replaces or edits the shared dataList and then
 * calls notifyDataSetChanged, so attached views redraw. A Context must be given through a
 * constructor or setContext before getLayoutInflater returns anything, because the inflater is
 * fetched only there. findViews fills a holder object's fields with child views by reflection,
 * taking each id from a ViewId annotation or from an R.id field of the same name.
 */
package com.ibm.moa.tzpublicapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.annotation.ViewId;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName: AbsBaseAdapter <br/>
 * Function: 控件适配器的基类. <br/>
 * 
 * @param <T>
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {

	/** 数据源 **/
	private List<T> dataList = new ArrayList<T>();

	private Context context;

	/**
	 * Set only by setContext; it stays null after the no-argument constructor until setContext
	 * runs.
	 */
	private LayoutInflater layoutInflater;

	public AbsBaseAdapter() {
		// Logs the constructing thread's id and name under the JJArea tag; the mutators below log
		// the same way.
		Log.e("JJArea", "Thread=====================" + Thread.currentThread().getId() + "   name=" + Thread.currentThread().getName());
	}

	public AbsBaseAdapter(Context context) {
		setContext(context);
		Log.e("JJArea", "Thread=====================" + Thread.currentThread().getId() + "   name=" + Thread.currentThread().getName());
	}

	public AbsBaseAdapter(Context context, List<T> dataList) {
		Log.e("JJArea", "Thread=====================" + Thread.currentThread().getId() + "   name=" + Thread.currentThread().getName());
		setContext(context);
		this.dataList = dataList;
		// A null list is swapped for an empty one, so getCount and the mutators never dereference
		// null.
		if (this.dataList == null) {
			this.dataList = new ArrayList<T>();
		}
	}

	/**
	 * 设置数据源.
	 * 
	 * @param dataList
	 *            数据源
	 */
	public void setData(List<T> dataList) {
		Log.e("JJArea", "setData Thread=====================" + Thread.currentThread().getId() + "   name=" + Thread.currentThread().getName());
		// The list is kept by reference, so later changes the caller makes to it show up here
		// without a refresh.
		this.dataList = dataList;
		if (this.dataList == null) {
			this.dataList = new ArrayList<T>();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 获取数据源.
	 * 
	 * @return
	 */
	public List<T> getData() {
		// Returns the live list; edits made through it do not call notifyDataSetChanged.
		return this.dataList;
	}

	/**
	 * getCount:(获取数据对象总数).
	 * 
	 * @return
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * getItem:(获取指定位置的数据对象, 越界时取最后一个).
	 * 
	 * @param position
	 * @return
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public T getItem(int position) {
		int index = position;
		// Positions past the end are clamped to the last item: with 5 items, position 7 reads
		// index 4.
		if (position >= getCount()) {
			index = getCount() - 1;
		}
		return dataList.get(index);
	}

	/**
	 * 
	 * addData:动态增加一个数据对象.
	 * 
	 * @param data
	 *            数据对象
	 */
	public void addData(T data) {
		Log.e("JJArea", "addData Thread=====================" + Thread.currentThread().getId() + "   name=" + Thread.currentThread().getName());
		// Null items are ignored and no refresh is triggered.
		if (data != null) {
			this.dataList.add(data);
			this.notifyDataSetChanged();
		}

	}

	/**
	 * 
	 * addData:动态增加一批数据列表.
	 * 
	 * @param datas
	 *            数据列表
	 */
	public void addData(List<T> datas) {
		Log.e("JJArea", "addData Thread=====================" + Thread.currentThread().getId() + "   name=" + Thread.currentThread().getName());
		if (datas != null) {
			this.dataList.addAll(datas);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * removeData:动态删除一个数据对象.
	 * 
	 * @param data
	 *            数据对象
	 */
	public void removeData(T data) {
		Log.e("JJArea", "removeData Thread=====================" + Thread.currentThread().getId() + "   name=" + Thread.currentThread().getName());
		if (data != null) {
			// List.remove drops only the first element equal to data.
			this.dataList.remove(data);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * removeData:动态删除一批数据对象.
	 * 
	 * @param datas
	 *            数据
	 */
	public void removeData(List<T> datas) {
		Log.e("JJArea", "removeData Thread=====================" + Thread.currentThread().getId() + "   name=" + Thread.currentThread().getName());
		if (datas != null) {
			// removeAll drops every element equal to any element of datas, including duplicates.
			this.dataList.removeAll(datas);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 清空.
	 */
	public void clear() {
		this.dataList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * getItemId:(获取item编号).
	 * 
	 * @param position
	 * @return
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	/**
	 * getView:(获取每项显示的对象).
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	/**
	 * 
	 * getContext:(获取上下文对象).
	 * 
	 * @return 上下文对象
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
		// The inflater comes from the given context, so context must not be null here.
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	/**
	 * 
	 * findViews:(获取控件). <br/>
	 * 
	 * @param convertView
	 * @param holder
	 */
	protected void findViews(View convertView, Object holder) {
		// Both the inflated row and the holder are required; AbsHolderAdapter passes a null holder
		// when the adapter class has no ViewHold annotation.
		if (convertView == null || holder == null) {
			throw new NullPointerException("convertView or ViewHolder is null");
		}
		Class<? extends Object> clazz = holder.getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			// The id stays 0 when a field has no ViewId annotation and no R.id field of that name
			// exists.
			int id = 0;
			ViewId annotation = field.getAnnotation(ViewId.class);
			if (annotation != null) {
				id = annotation.value();
			} else {
				try {
					// Without ViewId, the field name is looked up as a static field of R.id, so a
					// field named cname maps to R.id.cname.
					id = R.id.class.getField(field.getName()).getInt(null);
				} catch (Exception e) {
					e(e.getMessage());
				}
			}
			try {
				View view = convertView.findViewById(id);
				// Fields with no matching view keep their current value instead of being set to
				// null.
				if (view != null) {
					field.setAccessible(true);
					field.set(holder, view);
				}
			} catch (Exception e) {
				e(e.getMessage());
			}
		}

	}

	protected void e(String msg) {
		// Exception messages can be null; an empty string is logged instead, tagged with the
		// concrete class's simple name.
		if (msg == null) {
			msg = "";
		}
		Log.e(getClass().getSimpleName(), msg);
	}

}
