/*
 * Reads MCN records through DBMCNHelper in the background and hands them to an OnPoiLoadListener
 * on the main thread. The constructor chosen sets id, type and currentBrandID, and doInBackground
 * picks the query from them: one record by id, all records, or one brand's records. Results
 * collect in lstPoi, and each helper is closed after its query.
 */
package com.allara.imotohrhd.poi;

import android.content.Context;
import android.os.AsyncTask;

import com.allara.imotohrhd.database.DBMCNHelper;
import com.allara.imotohrhd.poi.model.MCNDataItem;
import com.allara.imotohrhd.poi.model.POIDataItem;

import java.io.IOException;
import java.util.ArrayList;

public class PoiLoader extends AsyncTask<String, Boolean, ArrayList<POIDataItem>>{
	
	Context mContext;
	OnPoiLoadListener mPoiLoadListener;
	
	int id=-1;
	String type="";
	int brand;
	/**
	 * Every constructor except the brand one leaves this at 0, which sends doInBackground to the
	 * id or all-records path.
	 */
	int currentBrandID;
	
	ArrayList<POIDataItem> lstPoi;
	
	public PoiLoader(Context context, String type,OnPoiLoadListener poiLoadListener) {
		super();
		lstPoi=new ArrayList<POIDataItem>();
		this.mContext=context;
		this.type=type;
		this.mPoiLoadListener = poiLoadListener;
	}
	
	public PoiLoader(Context context, String type,int id,OnPoiLoadListener poiLoadListener) {
		super();
		lstPoi=new ArrayList<POIDataItem>();
		this.mContext=context;
		this.id=id;
		this.type=type;
		this.mPoiLoadListener = poiLoadListener;
	}
	
	public PoiLoader(Context context, OnPoiLoadListener poiLoadListener) {
		super();
		lstPoi=new ArrayList<POIDataItem>();
		this.mContext=context;		
		this.mPoiLoadListener = poiLoadListener;
	}
	
	public PoiLoader(Context context, int brand, OnPoiLoadListener poiLoadListener) {
		super();
		lstPoi=new ArrayList<POIDataItem>();
		this.mContext=context;		
		this.mPoiLoadListener = poiLoadListener;
		this.type="MCN";
		this.currentBrandID=brand;
	}

	@Override
	protected ArrayList<POIDataItem> doInBackground(String... params) {
		if (isCancelled())
			return null;
		
		// Worked cases: the id constructor leaves currentBrandID at 0, so id 12 gives loadPoiById
		// and id -1 gives loadAllPoi. The brand constructor with 5 or -1 goes to loadPoiByBrand,
		// while 0 or -2 fall back to loadAllPoi.
		if(currentBrandID<=0 && currentBrandID!=-1){
			if(this.id>=0)
				loadPoiById();
			else 
				loadAllPoi();
		}
		else{
			loadPoiByBrand();
		}
		
		return lstPoi;
	}
	
	public void loadPoiById(){
		// Other types add nothing, so the list stays empty.
		if (type.equals("MCN")) {
			DBMCNHelper helperMcn = new DBMCNHelper(mContext);
			MCNDataItem item=new MCNDataItem();
			try {
				item = helperMcn.getMCN(id);				
			} catch (IOException e) {			
				e.printStackTrace();
			}
			// On an IOException the blank MCNDataItem is still added, so the listener receives one
			// empty record.
			lstPoi.add(item);
			helperMcn.close();
		}
	}
	
	public void loadAllPoi(){
		if (type.equals("MCN")) {
			DBMCNHelper helperMcn = new DBMCNHelper(mContext);
			try {
				if(brand>0)
					lstPoi = helperMcn.getMCNbyBrand(brand);
				else
					lstPoi = helperMcn.getAllMCN();				
			} catch (IOException e) {			
				e.printStackTrace();
			}
			helperMcn.close();
		}
	}
	
	private void loadPoiByBrand() {		
		DBMCNHelper helperMcn = new DBMCNHelper(mContext);
		try {
			lstPoi = helperMcn.getMCNbyBrand(currentBrandID);
		} catch (IOException e) {			
			e.printStackTrace();
		}		
		helperMcn.close();		
	}


	
	@Override
	protected void onPostExecute(ArrayList<POIDataItem> result) {			
		super.onPostExecute(result);		
		// lstPoi is the same list that doInBackground returned as result.
		mPoiLoadListener.onPoiLoaded(lstPoi);
	}	

}
