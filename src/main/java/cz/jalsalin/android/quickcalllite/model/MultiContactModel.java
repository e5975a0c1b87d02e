/*
 * Keeps the background settings of a widget that shows several contacts and renders that
 * background through Tools at a size chosen by the widget type. A new instance starts hidden and
 * white; only the setters change colour or visibility afterwards. Only WIDGET_TYPE_1X4 and
 * WIDGET_TYPE_2X2S get a nonzero size, and those match the two multi-contact update paths in
 * WidgetViewHanlder.
 */
package cz.jalsalin.android.quickcalllite.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import cz.jalsalin.android.quickcalllite.R;
import cz.jalsalin.android.quickcalllite.Tools;

/**
 * Settings shared by a widget that holds several contacts: the optional background colour and its
 * size in dp, which depends on the type.
 */
public class MultiContactModel {
	
	public static final boolean DEFAULT_BACKGROUND_SHOWN = false;
	public static final int DEFAULT_BACKGROUND_COLOR = Color.WHITE;
	
	public static final int BACKGROUD_IMAGE_RESOURCE = R.drawable.multi_contact_background;
	
	private int id;
	
	private int type;
	
	private int multiBackgroundColor;
	private boolean multiBackgroundShown;

	/**
	 * Because the background starts hidden, WidgetViewHanlder skips painting it until
	 * setMultiBackgroundShown(true) is called.
	 */
	public MultiContactModel(int id, int type)
	{
		this.id = id;
		this.type = type;
		
		this.multiBackgroundColor = DEFAULT_BACKGROUND_COLOR;
		this.multiBackgroundShown = DEFAULT_BACKGROUND_SHOWN;
	}
	
	public boolean isMultiBackgroundShown() {
		return multiBackgroundShown;
	}

	public void setMultiBackgroundShown(boolean multiBackgroundShown) {
		this.multiBackgroundShown = multiBackgroundShown;
	}

	public int getMultiBackgroundColor() {
		return multiBackgroundColor;
	}

	public void setMultiBackgroundColor(int multiBackgroundColor) {
		this.multiBackgroundColor = multiBackgroundColor;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * Passes the stored colour with the type's width and height, e.g. 288 by 72 for
	 * WIDGET_TYPE_1X4 and 144 by 144 for WIDGET_TYPE_2X2S.
	 */
	public Bitmap getBackgroundImage(Context context)
	{
		return Tools.getMultiBackgroundImage(context, getMultiBackgroundColor(), getWidth(), getHeight()); 
	}
	

	/**
	 * The 1X1 and 2X2 cases and any unknown type leave width at 0, so a background for those types
	 * would be requested at zero width.
	 */
	private int getWidth()
	{
		int width = 0;
		switch (type) {
		case WidgetModel.WIDGET_TYPE_1X1:
			break;
		case WidgetModel.WIDGET_TYPE_2X2:
			break;
		case WidgetModel.WIDGET_TYPE_1X4:
			width = 288;
			break;
			
		case WidgetModel.WIDGET_TYPE_2X2S:
			width = 144;
			break;
		
		default:
			break;
		}
		
		return width;
	}
	
	/**
	 * Mirrors getWidth: 72 for 1X4, giving a 4:1 shape with its width of 288, 144 for 2X2S and 0
	 * for every other type.
	 */
	private int getHeight()
	{
		int height = 0;
		switch (type) {
		case WidgetModel.WIDGET_TYPE_1X1:
			break;
		case WidgetModel.WIDGET_TYPE_2X2:
			break;
		case WidgetModel.WIDGET_TYPE_1X4:
			height = 72;
			break;
			
		case WidgetModel.WIDGET_TYPE_2X2S:
			height = 144;
			break;
		
		default:
			break;
		}
		return height;
	}
	
}
