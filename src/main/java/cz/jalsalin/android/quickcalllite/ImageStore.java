/*
 * Static registries of drawable names, one ordered list for each kind of image: call, SMS, contact
 * and badge action icons, masks and contact pictures. The static initializer fills them once.
 * Package-level getters expose the lists. getIndexInCollection maps a COLLECTION_ constant and a
 * name to that name's position, so a stored name can be turned back into an index into the same
 * list. Positions depend on insertion order, so inserting or reordering entries shifts the index
 * of every later name.
 */
package cz.jalsalin.android.quickcalllite;

import java.util.ArrayList;
import java.util.List;

public class ImageStore {
	
	/**
	 * These lists are shared for the life of the process. The getters return the lists themselves,
	 * so a change made by one caller is seen by all callers.
	 */
	private static final List<String> actionCallCollection = new ArrayList<String>();
	private static final List<String> actionSmsCollection = new ArrayList<String>();
	private static final List<String> actionContactCollection = new ArrayList<String>();
	private static final List<String> actionBadgeCollection = new ArrayList<String>();
	private static final List<String> maskCollection = new ArrayList<String>();
	private static final List<String> contactCollection = new ArrayList<String>();
	
	
	static {
		
		// Call icons are not ordered by suffix: index 0 is ic_action_call0_1, and ic_action_call0
		// is at index 3.
		actionCallCollection.add("ic_action_call0_1");
		actionCallCollection.add("ic_action_call1_1");
		actionCallCollection.add("ic_action_call1");
		actionCallCollection.add("ic_action_call0");
		actionCallCollection.add("ic_action_call2");
		actionCallCollection.add("ic_action_call3");
		actionCallCollection.add("ic_action_call4");
		actionCallCollection.add("ic_action_call5");
		actionCallCollection.add("ic_action_call6");
		
		// Index 0 is ic_action_sms6, not sms0, which is at index 1.
		actionSmsCollection.add("ic_action_sms6");
		actionSmsCollection.add("ic_action_sms0");
		actionSmsCollection.add("ic_action_sms1");
		actionSmsCollection.add("ic_action_sms2");
		actionSmsCollection.add("ic_action_sms7");
		actionSmsCollection.add("ic_action_sms8");
		
		actionContactCollection.add("ic_action_contact0");
		actionContactCollection.add("ic_action_contact1");
		actionContactCollection.add("ic_action_contact2");
		
		actionBadgeCollection.add("ic_action_badge0");
		actionBadgeCollection.add("ic_action_badge1");
		actionBadgeCollection.add("ic_action_badge2");
		
		maskCollection.add("img_mask_square1");
		maskCollection.add("img_mask_circle1");
		maskCollection.add("img_mask_sun2");
		maskCollection.add("img_mask_star1");
		maskCollection.add("img_mask_heart1");
		maskCollection.add("img_mask_flower1");
		maskCollection.add("img_mask_oval1");
		maskCollection.add("img_mask_puzzle2");
		maskCollection.add("img_mask_puzzle6");
		maskCollection.add("img_mask_puzzle7");
		maskCollection.add("img_mask_puzzle8");
        maskCollection.add("img_mask_stain2");
        maskCollection.add("img_mask_stain3");
        maskCollection.add("img_mask_stain4");
            
		contactCollection.add("ic_contact_default");
		contactCollection.add("ic_contact_boy1");
		contactCollection.add("ic_contact_boy2");
		contactCollection.add("ic_contact_boy3");
		contactCollection.add("ic_contact_girl1");
		contactCollection.add("ic_contact_girl2");
		contactCollection.add("ic_contact_girl3");
		contactCollection.add("ic_contact_bart");
		contactCollection.add("ic_contact_homer");
		contactCollection.add("ic_contact_emo5");
		contactCollection.add("ic_contact_emo6");
		contactCollection.add("ic_contact_emo7");
		contactCollection.add("ic_contact_emo8");

	}
	
	/**
	 * Selector values for getIndexInCollection. COLLECTION_PICTURE selects contactCollection, and
	 * COLLECTION_BACKGROUND has no list, so it always yields -1.
	 */
	public static final int COLLECTION_ACTION_CALL = 0;
	public static final int COLLECTION_ACTION_SMS = 1;
	public static final int COLLECTION_BACKGROUND = 2;
	public static final int COLLECTION_PICTURE = 3;
	public static final int COLLECTION_MASK = 4;
	public static final int COLLECTION_ACTION_CONTACT = 5;
	public static final int COLLECTION_ACTION_BADGE = 6;
		
	static List<String> getActionCallCollection() {
		return actionCallCollection;
	}


	static List<String> getActionSmsCollection() {
		return actionSmsCollection;
	}


	static List<String> getActionContactCollection() {
		return actionContactCollection;
	}


	static List<String> getActionBadgeCollection() {
		return actionBadgeCollection;
	}


	static List<String> getMaskCollection() {
		return maskCollection;
	}


	static List<String> getContactCollection() {
		return contactCollection;
	}


	/**
	 * Linear search that returns the first index whose name equals file, or -1 when the selector
	 * is unknown or the name is absent. Examples: (COLLECTION_MASK, "img_mask_star1") gives 3, and
	 * (COLLECTION_ACTION_SMS, "ic_action_sms0") gives 1. A null file gives -1, because
	 * equals(null) is false.
	 */
	public static int getIndexInCollection(int collection, String file) {
		
		List<String> c;
		
		switch (collection) {
		
		case COLLECTION_ACTION_CALL:
			c = actionCallCollection;
			break;
		case COLLECTION_ACTION_SMS:
			c = actionSmsCollection;
			break;
		case COLLECTION_ACTION_CONTACT:
			c = actionContactCollection;
			break;
		case COLLECTION_ACTION_BADGE:
			c = actionBadgeCollection;
			break;
		case COLLECTION_PICTURE:
			c = contactCollection;
			break;
		case COLLECTION_MASK:
			c = maskCollection;
			break;
		
		default:
			
			// Covers COLLECTION_BACKGROUND and any other value that has no list.
			return -1;
		}
		
		int result = -1;
		
		for (int i = 0; i < c.size(); i++) {
			if (c.get(i).equals(file)) {
				
				result = i;
				// Stops at the first match, so if a name were listed twice its lower index would
				// win.
				break;
			}
		}
		
		return result;
	}

}
