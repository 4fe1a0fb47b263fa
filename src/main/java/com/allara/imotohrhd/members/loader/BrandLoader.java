/*
 * Reads every brand from the database on a background thread and passes the list to the nested
 * OnBrandLoadListener on the UI thread. doInBackground stores the list in lstBrand, onPostExecute
 * hands that field to the listener, and getBrand later reads from the same field by position. Any
 * string parameters given to execute are ignored.
 */
package com.allara.imotohrhd.members.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.allara.imotohrhd.database.DBMBrandHelper;
import com.allara.imotohrhd.members.model.BrandDataItem;

import java.util.ArrayList;

@SuppressLint("StaticFieldLeak")
public class BrandLoader extends AsyncTask<String, Boolean, ArrayList<BrandDataItem>> {

	/**
	 * Null until doInBackground has run; both onPostExecute and getBrand read it afterwards.
	 */
	ArrayList<BrandDataItem> lstBrand;
	Context context;
	OnBrandLoadListener onBrandLoadListener;

	public BrandLoader(Context context, OnBrandLoadListener listener) {
		this.context = context;
		onBrandLoadListener = listener;
	}

	/**
	 * Valid only after the load has finished, and throws for a position outside the list.
	 */
	public BrandDataItem getBrand(int position) {
		return lstBrand.get(position);
	}

	@Override
	protected ArrayList<BrandDataItem> doInBackground(String... params) {
		if (isCancelled())
			return null;
		// try-with-resources closes the helper even if getAllBrand throws.
		try (DBMBrandHelper mBrandHelper = new DBMBrandHelper(context)) {
			lstBrand = mBrandHelper.getAllBrand();
		}
		return lstBrand;
	}

	@Override
	protected void onPostExecute(ArrayList<BrandDataItem> brandDataItems) {
		super.onPostExecute(brandDataItems);
		// Passes the lstBrand field, which is the same list doInBackground returned.
		onBrandLoadListener.onBrandLoaded(lstBrand);
	}

	public interface OnBrandLoadListener {
		void onBrandLoaded(ArrayList<BrandDataItem> result);
	}
}
