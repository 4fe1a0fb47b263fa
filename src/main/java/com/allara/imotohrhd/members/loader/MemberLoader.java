/*
 * Loads member records of one of four kinds from the matching database helper on a background
 * thread and delivers them to an OnMemberLoadListener on the UI thread. The constructor chosen
 * fixes the mode: the id constructor makes doInBackground fetch one record, and the region
 * constructors fetch every record for that region. doInBackground dispatches on type ("MCM",
 * "MPA", "MAM" or "MAEM") to a load method that either appends to or replaces the shared members
 * field. onPostExecute then hands that field to the listener.
 */
package com.allara.imotohrhd.members.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.allara.imotohrhd.database.DBClubMotoHelper;
import com.allara.imotohrhd.database.DBMAEMHelper;
import com.allara.imotohrhd.database.DBMAMHelper;
import com.allara.imotohrhd.database.DBParkHelper;
import com.allara.imotohrhd.members.MasterDetailMemberActivity;
import com.allara.imotohrhd.members.listeners.OnMemberLoadListener;
import com.allara.imotohrhd.members.model.MemberDataItem;

import java.util.ArrayList;

@SuppressLint("StaticFieldLeak")
public class MemberLoader extends AsyncTask<String, Boolean, ArrayList<MemberDataItem>> {

    Context mContext;
    /**
     * Zero or less selects list mode, because every branch of doInBackground checks id > 0.
     */
    int id = 0;
    /**
     * Passed to each getAll call; the id constructor leaves it at REGION_ALL because single loads
     * ignore it.
     */
    int region = MasterDetailMemberActivity.REGION_ALL;
    /**
     * Starts empty, so a type matching no case, or a failed list load, delivers an empty list
     * rather than null.
     */
    ArrayList<MemberDataItem> members = new ArrayList<>();
    OnMemberLoadListener mMemberLoadListener;
    String type;

    /**
     * Single-record mode: for example, id 12 with type "MAM" makes doInBackground call loadMAMById
     * and deliver a one-item list.
     */
    public MemberLoader(Context context, int id, OnMemberLoadListener listener, String type) {
        mContext = context;
        this.id = id;
        mMemberLoadListener = listener;
        this.type = type;
    }

    /**
     * List mode: id stays 0, so doInBackground calls the matching loadAll method with this region.
     */
    public MemberLoader(Context context, OnMemberLoadListener listener, String type, int region) {
        mContext = context;
        mMemberLoadListener = listener;
        this.type = type;
        this.region = region;
    }

    /**
     * Same as the region constructor, with REGION_ALL as the region.
     */
    public MemberLoader(Context context, OnMemberLoadListener listener, String type) {
        this(context, listener, type, MasterDetailMemberActivity.REGION_ALL);
    }

    @Override
    protected ArrayList<MemberDataItem> doInBackground(String... params) {
        if (isCancelled())
            return null;

        switch (type) {
            case "MCM":
                if (id > 0)
                    loadClubMotoById();
                else
                    loadAllClubMoto();
                break;
            case "MPA":
                if (id > 0)
                    loadParkById();
                else
                    loadAllPark();
                break;
            case "MAM":
                if (id > 0)
                    loadMAMById();
                else
                    loadAllMAM();
                break;
            case "MAEM":
                if (id > 0)
                    loadMAEMById();
                else
                    loadAllMAEM();
                break;
        }
        // Returns the field, which the load methods may have replaced with a new list or extended
        // by one item.
        return members;
    }

    /**
     * Fetches the park and then attaches its schedule from getScheduleParkByID; the MemberDataItem
     * created here is replaced by the helper's result before use.
     */
    private void loadParkById() {
        DBParkHelper mDBParkHelper = new DBParkHelper(mContext);
        MemberDataItem member = new MemberDataItem();
        member = mDBParkHelper.getPark(id);
        member.setDates(mDBParkHelper.getScheduleParkByID(id));
        members.add(member);
        mDBParkHelper.close();
    }

    private void loadAllPark() {
        DBParkHelper mDBParkHelper = new DBParkHelper(mContext);
        try {
            // Replaces the members list entirely; if the helper throws, members keeps its empty
            // starting list.
            members = mDBParkHelper.getAllParks(region);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Close sits after the try/catch, so it runs whether the query succeeded or was caught.
        mDBParkHelper.close();
    }

    private void loadMAMById() {
        DBMAMHelper mDBMAMHelper = new DBMAMHelper(mContext);
        MemberDataItem member = new MemberDataItem();
        try {
            // If getMAM throws, member stays the blank item created above, so the listener still
            // receives one item.
            member = mDBMAMHelper.getMAM(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        members.add(member);
        mDBMAMHelper.close();
    }

    private void loadAllMAM() {
        DBMAMHelper mDBMAMHelper = new DBMAMHelper(mContext);
        try {
            // As with parks, the helper's list replaces members, and a caught failure leaves the
            // empty list in place.
            members = mDBMAMHelper.getAllMAM(region);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDBMAMHelper.close();
    }

    private void loadMAEMById() {
        DBMAEMHelper mDBMAEMHelper = new DBMAEMHelper(mContext);
        MemberDataItem member = new MemberDataItem();
        try {
            // A caught failure adds the blank item, keeping the result at exactly one element.
            member = mDBMAEMHelper.getMAEM(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        members.add(member);
        mDBMAEMHelper.close();
    }

    private void loadAllMAEM() {
        DBMAEMHelper mDBMAEMHelper = new DBMAEMHelper(mContext);
        try {
            members = mDBMAEMHelper.getAllMAEM(region);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDBMAEMHelper.close();
    }

    private void loadClubMotoById() {
        DBClubMotoHelper mDBClubMotoHelper = new DBClubMotoHelper(mContext);
        MemberDataItem member = new MemberDataItem();
        try {
            // Same fallback as the other single loads: a failure here yields a blank member
            // instead of an empty list.
            member = mDBClubMotoHelper.getClubMoto(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        members.add(member);
        mDBClubMotoHelper.close();
    }

    private void loadAllClubMoto() {
        DBClubMotoHelper mDBClubMotoHelper = new DBClubMotoHelper(mContext);
        try {
            // The helper's list replaces members, and on failure the list stays empty.
            members = mDBClubMotoHelper.getAllClubMoto(region);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDBClubMotoHelper.close();
    }

    @Override
    protected void onPostExecute(ArrayList<MemberDataItem> members) {
        super.onPostExecute(members);
        // Passes the field rather than the parameter; both refer to the list that doInBackground
        // returned.
        mMemberLoadListener.OnMemberLoaded(this.members);
    }
}
