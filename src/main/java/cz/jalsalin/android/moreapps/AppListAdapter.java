/*
 * List adapter that fills each row of the app list with an App's name, description and icon, and
 * reuses recycled row views. A ViewHolder stored in each row's tag keeps the three child views, so
 * binding a row skips repeated findViewById lookups.
 */
package cz.jalsalin.android.moreapps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<App> {

	private Activity context;
	/**
	 * This is the same list passed to the superclass, so the positions getView reads match
	 * getItem.
	 */
	private List<App> apps;

	public AppListAdapter(Activity context, List<App> objects) {
		super(context, R.layout.row_app, R.id.row_app_name, objects);
		this.apps = objects;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		// Only a fresh row is inflated and given a holder; a recycled convertView already carries
		// one in its tag.
		if (rowView == null) {
			
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.row_app, null);
			
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) rowView.findViewById(R.id.row_app_name);
			viewHolder.description = (TextView) rowView.findViewById(R.id.row_app_description);
			viewHolder.icon = (ImageView)rowView.findViewById(R.id.row_app_icon);
			
			rowView.setTag(viewHolder);
		}
		
		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		App app = this.apps.get(position);
		
		holder.name.setText(app.getName());

		holder.description.setText(app.getDescription());
		// getIcon supplies a drawable resource id, which MoreAppsHandler sets from R.drawable.
		holder.icon.setImageResource(app.getIcon());
		
		return rowView;

	}

	static class ViewHolder {
		public TextView name;
		public TextView description;
		public ImageView icon;
	}

}
