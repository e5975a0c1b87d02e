/*
 * Catalogue of the known apps, built once in the constructor from string and drawable resources
 * and then filtered by id. getApps with an id list returns the matching apps in the order the ids
 * were given. Callers use this to choose which rows are shown and in what order.
 */
package cz.jalsalin.android.moreapps;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler with all apps.
 */
public class MoreAppsHandler {
	
	private List<App> mAppList;
	
	private Context mContext;
	
	public MoreAppsHandler(Context context) {
		
		mContext = context;
		
		// Runs after mContext is set, because getAllApps resolves names and descriptions through
		// it.
		mAppList = getAllApps();
		
	}
	
	/**
	 * Ids are not in list order (1, 3, 2, 5, 4, 6, 7), so lookups go by id and never by position.
	 * The first five entries have type 1 and the last two have type 2.
	 */
	private List<App> getAllApps() {
		
		List<App> list = new ArrayList<App>();
	    
	    App eg = new App();
	    eg.setId(1);
	    eg.setName(mContext.getString(R.string.eg_name));
	    eg.setDescription(mContext.getString(R.string.eg_description));
	    eg.setIcon(R.drawable.icon_eg);
	    eg.setType(1);
	    eg.setPackageName("com.example.android.entangledgame");
	    list.add(eg);
	    
	    App bb = new App();
	    bb.setId(3);
	    bb.setName(mContext.getString(R.string.bb_name));
	    bb.setDescription(mContext.getString(R.string.bb_description));
	    bb.setIcon(R.drawable.icon_bb);
	    bb.setType(1);
	    bb.setPackageName("com.example.android.hashiwokakero");
	    list.add(bb);
	    
	    App su = new App();
	    su.setId(2);
	    su.setName(mContext.getString(R.string.su_name));
	    su.setDescription(mContext.getString(R.string.su_description));
	    su.setIcon(R.drawable.icon_su);
	    su.setType(1);
	    su.setPackageName("com.example.android.sudoku");
	    list.add(su);
	    
	    App rd = new App();
	    rd.setId(5);
	    rd.setName(mContext.getString(R.string.rd_name));
	    rd.setDescription(mContext.getString(R.string.rd_description));
	    rd.setIcon(R.drawable.icon_rd);
	    rd.setType(1);
	    rd.setPackageName("com.example.android.reddwarf");
	    list.add(rd);
	    
	    App gt = new App();
	    gt.setId(4);
	    gt.setName(mContext.getString(R.string.gt_name));
	    gt.setDescription(mContext.getString(R.string.gt_description));
	    gt.setIcon(R.drawable.icon_gt);
	    gt.setType(1);
	    gt.setPackageName("com.example.android.geotrain");
	    list.add(gt);
        
        App slitScan = new App();
        slitScan.setId(6);
        slitScan.setName(mContext.getString(R.string.ss_name));
        slitScan.setDescription(mContext.getString(R.string.ss_description));
        slitScan.setIcon(R.drawable.icon_ss);
        slitScan.setType(2);
        slitScan.setPackageName("com.example.android.slitscan");
        list.add(slitScan);
        
        App qc = new App();
        qc.setId(7);
        qc.setName(mContext.getString(R.string.qc_name));
        qc.setDescription(mContext.getString(R.string.qc_description));
        qc.setIcon(R.drawable.icon_qc);
        qc.setType(2);
        qc.setPackageName("com.example.android.quickcalllite");
        list.add(qc);
	    
	    return list;
		
	}
	
	public List<App> getApps() {
		// Returns the handler's own list, so changes made by a caller show up in later calls.
		return mAppList;
	}
	
	/**
	 * Output follows the order of appIds, not catalogue order: ids [6, 1] give the id 6 entry
	 * first and then the id 1 entry. An id that matches nothing is skipped, and a repeated id adds
	 * its app again.
	 */
	public List<App> getApps(List<Integer> appIds) {
		List<App> outList = new ArrayList<App>();
		
		// A null id list means every app; the catalogue list itself is returned rather than the
		// new empty one.
		if (appIds == null) {
			outList = mAppList;
		} else {
			for(Integer id : appIds) {
				for (App app : mAppList) {
					if (app.getId() == id) {
						outList.add(app);
					}
				}
			}
		}

		return outList;
	}

}
